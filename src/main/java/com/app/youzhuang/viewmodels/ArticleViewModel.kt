/*
 * Exposes CommunityRepository's article, comment, favourite and product-content requests as pairs
 * of LiveData. Each pair has a SingleLiveEvent that a caller writes request arguments into, and a
 * Success LiveData mapped from it through the matching repository call. Observers read results
 * from the Success fields. Arguments are packed into Pair or Triple objects whose positions must
 * match the repository method's parameter order. The list-style requests also pass refreshLoading
 * from AppViewModel to map.
 */
package com.app.youzhuang.viewmodels

import android.support.core.event.SingleLiveEvent
import android.support.core.extensions.map

import androidx.lifecycle.LiveData

import com.app.youzhuang.app.AppViewModel
import com.app.youzhuang.app.network.LoadMoreResponse
import com.app.youzhuang.models.Article
import com.app.youzhuang.models.ArticleComment
import com.app.youzhuang.models.ArticleDetail
import com.app.youzhuang.models.ArticleList
import com.app.youzhuang.models.Category
import com.app.youzhuang.models.ProductArticle
import com.app.youzhuang.repositories.CommunityRepository

class ArticleViewModel(communityRepository: CommunityRepository) : AppViewModel() {

    // 获取文章分类
    val articleGetCategory = SingleLiveEvent<Void>()
    /**
     * The trigger carries Void, so the lambda ignores its value and only the firing matters.
     */
    val articleGetCategorySuccess: LiveData<Category> = articleGetCategory.map(this) { communityRepository.articleGetCategory() }

    // 获取文章列表
    val articleList = SingleLiveEvent<Pair<String, String>>()
    /**
     * first and second are passed in that order as the two string arguments of articleList; a null
     * event value throws at it!!.
     */
    val articleListSuccess: LiveData<List<Article>> = articleList.map(this, refreshLoading) { communityRepository.articleList(it!!.first, it.second) }

    // 获取文章详情
    val articleDetail = SingleLiveEvent<Int>()
    val articleDetailSuccess: LiveData<ArticleDetail> = articleDetail.map(this) { communityRepository.articleDetail(it!!) }

    // 点赞文章
    val articleSetThumbsUp = SingleLiveEvent<Int>()
    val articleSetThumbsUpSuccess: LiveData<Article> = articleSetThumbsUp.map(this) { communityRepository.articleSetThumbsUp(it!!) }

    // 收藏文章
    val articleSetStoreUp = SingleLiveEvent<Int>()
    val articleSetStoreUpSuccess: LiveData<Article> = articleSetStoreUp.map(this) { communityRepository.articleSetStoreUp(it!!) }

    // 文章评论 主评论列表
    val articleCommentMainList = SingleLiveEvent<Pair<Int, Int>>()
    /**
     * Pair positions map in order to the repository's two Int parameters, and the result is a
     * LoadMoreResponse page rather than a plain list.
     */
    val articleCommentMainListSuccess: LiveData<LoadMoreResponse<ArticleComment>> = articleCommentMainList.map(this) { communityRepository.articleCommentMainList(it!!.first, it.second) }

    // 文章评论 子评论列表
    val articleCommentSubList = SingleLiveEvent<Triple<Int, Int, Int>>()
    /**
     * The Triple's first, second and third fields are forwarded unchanged and in that order to
     * articleCommentSubList.
     */
    val articleCommentSubListSuccess: LiveData<LoadMoreResponse<ArticleComment>> = articleCommentSubList.map(this) { communityRepository.articleCommentSubList(it!!.first, it.second, it.third) }

    // 文章评论 新增评论
    val articleSaveComment = SingleLiveEvent<Pair<Pair<Int, String>, Triple<Int, Int, Int>>>()
    /**
     * The nested value is not unpacked here: the inner Pair and the Triple go to
     * articleSaveComment as two whole arguments.
     */
    val articleSaveCommentSuccess: LiveData<ArticleComment> = articleSaveComment.map(this) { communityRepository.articleSaveComment(it!!.first, it.second) }

    // 文章评论 点赞
    val articleLikeComment = SingleLiveEvent<Pair<Int, Int>>()
    val articleLikeCommentSuccess: LiveData<ArticleComment> = articleLikeComment.map(this) { communityRepository.articleLikeComment(it!!.first, it.second) }

    // 文章评论 删除评论
    val articleRemoveComment = SingleLiveEvent<Pair<Int, Int>>()
    /**
     * The result is typed Any, so observers get no specific model back from the removal.
     */
    val articleRemoveCommentSuccess: LiveData<Any> = articleRemoveComment.map(this) { communityRepository.articleRemoveComment(it!!.first, it.second) }


    // 我的收藏 文章
    val myStoreArticle = SingleLiveEvent<Int>()
    val myStoreArticleSuccess: LiveData<ArticleList> = myStoreArticle.map(this, refreshLoading) { communityRepository.myStoreArticle(it!!) }

    // 点赞的文章列表
    val storeArticleLike = SingleLiveEvent<Int>()
    val storeArticleLikeSuccess: LiveData<ArticleList> = storeArticleLike.map(this, refreshLoading) { communityRepository.storeArticleLike(it!!) }


    // 产品--热门图文
    val getProductArticle = SingleLiveEvent<Pair<String, Int?>>()
    /**
     * The Int in the pair is nullable and forwarded as is, so a null second value is allowed while
     * a null Pair is not.
     */
    val getProductArticleSuccess: LiveData<List<ProductArticle>> = getProductArticle.map(this, refreshLoading) { communityRepository.getProductArticle(it!!.first, it.second) }

    // 产品--热门视频
    val getProductArticleVideo = SingleLiveEvent<Pair<String, Int?>>()
    /**
     * Takes the same argument shape as getProductArticle but is routed to getProductArticleVideo.
     */
    val getProductArticleVideoSuccess: LiveData<List<ProductArticle>> = getProductArticleVideo.map(this, refreshLoading) { communityRepository.getProductArticleVideo(it!!.first, it.second) }

}
