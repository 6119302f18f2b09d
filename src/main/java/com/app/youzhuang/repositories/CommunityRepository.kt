/*
 * Builds a form body for each article, comment or product-content request, runs the Retrofit call
 * through fetch, and returns the payload as its model type. Every article-scoped body starts from
 * the article helper, so article_idx comes first and the other keys follow; numbers go as decimal
 * text. The two product-content methods share one builder that pages by offset, ten items at a
 * time.
 */
package com.app.youzhuang.repositories

import android.support.core.di.Repository
import android.support.core.helpers.RequestBodyBuilder
import com.app.youzhuang.app.network.LoadMoreResponse
import com.app.youzhuang.datasource.ApiService
import com.app.youzhuang.models.Article
import com.app.youzhuang.models.ArticleComment
import com.app.youzhuang.models.ArticleDetail
import com.app.youzhuang.models.ArticleList
import com.app.youzhuang.models.Category
import com.app.youzhuang.models.ProductArticle

/** Articles, their comments, and the articles and videos about a product. Call off the main thread. */
class CommunityRepository(private val apiService: ApiService) : Repository {

    fun articleGetCategory(): Category? = apiService.articleGetCategory().fetch()

    /**
     * Unlike the other list methods here, the category and page arrive as strings and are put in
     * unchanged.
     */
    fun articleList(cateId: String, page: String): List<Article>? =
        apiService.articleList(RequestBodyBuilder().put("cate_id", cateId).put("page", page).build()).fetch()

    fun articleDetail(articleId: Int): ArticleDetail? =
        apiService.articleDetail(article(articleId).build()).fetch()

    fun articleSetThumbsUp(articleId: Int): Article? =
        apiService.articleSetThumbsUp(article(articleId).build()).fetch()

    fun articleSetStoreUp(articleId: Int): Article? =
        apiService.articleSetStoreUp(article(articleId).build()).fetch()

    /**
     * The caller picks the page; the LoadMoreResponse returned carries current_page and last_page
     * for telling whether more pages exist.
     */
    fun articleCommentMainList(articleId: Int, page: Int): LoadMoreResponse<ArticleComment>? =
        apiService.articleCommentMainList(article(articleId).put("page", "$page").build()).fetch()

    /**
     * Replies under one main comment: parent_idx picks the comment, page picks its page.
     */
    fun articleCommentSubList(articleId: Int, commentId: Int, page: Int): LoadMoreResponse<ArticleComment>? =
        apiService.articleCommentSubList(article(articleId).put("parent_idx", "$commentId").put("page", "$page").build()).fetch()

    /** (article, text), then (parent comment, member replied to, comment replied to); 0 for none. */
    fun articleSaveComment(comment: Pair<Int, String>, reply: Triple<Int, Int, Int>): ArticleComment? =
        apiService.articleSaveComment(article(comment.first).put("content", comment.second)
            .put("parent_idx", "${reply.first}").put("reply_mem_id", "${reply.second}")
            .put("reply_idx", "${reply.third}").build()).fetch()

    /**
     * Liking and removing send the same body, e.g. article 7 and comment 42 give article_idx=7 and
     * comment_idx=42.
     */
    fun articleLikeComment(articleId: Int, commentId: Int): ArticleComment? =
        apiService.articleLikeComment(article(articleId).put("comment_idx", "$commentId").build()).fetch()

    fun articleRemoveComment(articleId: Int, commentId: Int): Any? =
        apiService.articleRemoveComment(article(articleId).put("comment_idx", "$commentId").build()).fetch()

    /**
     * The body holds only the page; the user is named only by the token header the client adds.
     */
    fun myStoreArticle(page: Int): ArticleList? =
        apiService.myStoreArticle(RequestBodyBuilder().put("page", "$page").build()).fetch()

    fun storeArticleLike(page: Int): ArticleList? =
        apiService.storeArticleLike(RequestBodyBuilder().put("page", "$page").build()).fetch()

    /**
     * Articles and videos share one body, e.g. offset 20 sends limit=10, the name and offset=20.
     */
    fun getProductArticle(name: String, offset: Int?): List<ProductArticle>? =
        apiService.getProductArticle(productArticles(name, offset)).fetch()

    fun getProductArticleVideo(name: String, offset: Int?): List<ProductArticle>? =
        apiService.getProductArticleVideo(productArticles(name, offset)).fetch()

    /**
     * Returns the builder unbuilt so callers can add keys before build.
     */
    private fun article(articleId: Int) = RequestBodyBuilder().put("article_idx", "$articleId")

    // A null offset asks for the first page and is left out, as in RankRepository.productCommunity.
    private fun productArticles(name: String, offset: Int?) = RequestBodyBuilder().put("limit", "10").put("name", name)
        .apply { if (offset != null) put("offset", "$offset") }.build()
}
