/*
 * Declares each server endpoint as a Retrofit call wrapped in the shared ApiResponse envelope,
 * typed with the payload its callers read back; paged lists put their items in LoadMoreResponse.
 * The companion builds the instance: its OkHttp interceptor reads the cache's user on every
 * request, so signing in or out takes effect on the next call without rebuilding the client. Gson
 * maps JSON fields onto the model classes by property name. The methods return unexecuted calls;
 * the repositories run them through fetch.
 */
package com.app.youzhuang.datasource

import com.app.youzhuang.app.network.ApiResponse
import com.app.youzhuang.app.network.LoadMoreResponse
import com.app.youzhuang.models.Article
import com.app.youzhuang.models.ArticleComment
import com.app.youzhuang.models.ArticleDetail
import com.app.youzhuang.models.ArticleList
import com.app.youzhuang.models.Banner
import com.app.youzhuang.models.Category
import com.app.youzhuang.models.Community
import com.app.youzhuang.models.DProduct
import com.app.youzhuang.models.NewProduct
import com.app.youzhuang.models.Product
import com.app.youzhuang.models.ProductArticle
import com.app.youzhuang.models.ProductForYou
import com.app.youzhuang.models.ProductRecent
import com.app.youzhuang.models.Rank
import com.app.youzhuang.models.Review
import com.app.youzhuang.models.ReviewCommentList
import com.app.youzhuang.models.ReviewList
import com.app.youzhuang.models.UserProfile
import com.app.youzhuang.models.form.ReviewFormResponse
import com.google.gson.internal.LinkedTreeMap
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/** The app's HTTP API. Bodies are forms; the logged-in user's token goes in the "token" header. */
interface ApiService {
    /**
     * GET endpoints here take no body; this one returns a single titled set of products, not a
     * list.
     */
    @GET("api/for_you")
    fun forYouList(): Call<ApiResponse<ProductForYou>>

    @GET("api/hot_search")
    fun forYouHotSearchList(): Call<ApiResponse<List<NewProduct>>>

    @GET("api/new_products")
    fun newProductList(): Call<ApiResponse<List<NewProduct>>>

    @GET("api/today")
    fun getTodayList(): Call<ApiResponse<ProductRecent>>

    /**
     * Gson's LinkedTreeMap keeps the keys in the order the JSON gives them, each mapped to its
     * product list.
     */
    @GET("api/how_about")
    fun foryouHowAbout(): Call<ApiResponse<LinkedTreeMap<String, ArrayList<Product>>>>

    @GET("api/profile")
    fun getProfile(): Call<ApiResponse<UserProfile>>

    /**
     * The three ranking endpoints differ only in path and body; all return the same paged Rank
     * payload.
     */
    @POST("api/ranking_by_cate")
    fun rankingListByCate(@Body body: RequestBody): Call<ApiResponse<LoadMoreResponse<Rank>>>

    @POST("api/skin_ranking")
    fun skinRankingList(@Body body: RequestBody): Call<ApiResponse<LoadMoreResponse<Rank>>>

    @POST("api/skin_data")
    fun getSkinData(@Body body: RequestBody): Call<ApiResponse<LoadMoreResponse<Rank>>>

    @POST("api/recommend_product")
    fun recommendProduct(@Body body: RequestBody): Call<ApiResponse<List<Rank>>>

    @POST("api/product_community")
    fun productCommunity(@Body body: RequestBody): Call<ApiResponse<List<Community>>>

    /**
     * One Category root comes back, with its subcategories nested under children.
     */
    @GET("api/article/category")
    fun articleGetCategory(): Call<ApiResponse<Category>>

    @POST("api/article/list")
    fun articleList(@Body body: RequestBody): Call<ApiResponse<List<Article>>>

    @POST("api/article/detail")
    fun articleDetail(@Body body: RequestBody): Call<ApiResponse<ArticleDetail>>

    /**
     * Thumbs-up and store answer with an Article payload rather than a bare status.
     */
    @POST("api/article/thumbs_up")
    fun articleSetThumbsUp(@Body body: RequestBody): Call<ApiResponse<Article>>

    @POST("api/article/store_up")
    fun articleSetStoreUp(@Body body: RequestBody): Call<ApiResponse<Article>>

    /**
     * Main and sub lists share ArticleComment and paging; a sub comment is told apart by its
     * parent_idx.
     */
    @POST("api/article/comment_list")
    fun articleCommentMainList(@Body body: RequestBody): Call<ApiResponse<LoadMoreResponse<ArticleComment>>>

    @POST("api/article/comment_sub_list")
    fun articleCommentSubList(@Body body: RequestBody): Call<ApiResponse<LoadMoreResponse<ArticleComment>>>

    @POST("api/article/comment_save")
    fun articleSaveComment(@Body body: RequestBody): Call<ApiResponse<ArticleComment>>

    @POST("api/article/comment_like")
    fun articleLikeComment(@Body body: RequestBody): Call<ApiResponse<ArticleComment>>

    /**
     * The payload is typed Any, so its shape is left open.
     */
    @POST("api/article/comment_remove")
    fun articleRemoveComment(@Body body: RequestBody): Call<ApiResponse<Any>>

    @POST("api/article/my_store")
    fun myStoreArticle(@Body body: RequestBody): Call<ApiResponse<ArticleList>>

    @POST("api/article/my_like")
    fun storeArticleLike(@Body body: RequestBody): Call<ApiResponse<ArticleList>>

    @POST("api/product/article")
    fun getProductArticle(@Body body: RequestBody): Call<ApiResponse<List<ProductArticle>>>

    @POST("api/product/video")
    fun getProductArticleVideo(@Body body: RequestBody): Call<ApiResponse<List<ProductArticle>>>

    @POST("api/product/info")
    fun productGetInfo(@Body body: RequestBody): Call<ApiResponse<DProduct>>

    @POST("api/product/browse")
    fun browseProduct(@Body body: RequestBody): Call<ApiResponse<Any>>

    @GET("api/banner/activity")
    fun bannerActivity(): Call<ApiResponse<List<Banner>>>

    /**
     * Storing answers with a DProduct, so is_store and store_all_cnt can be read from the reply.
     */
    @POST("api/product/store")
    fun storeProduct(@Body body: RequestBody): Call<ApiResponse<DProduct>>

    @POST("api/community/heart")
    fun communityHeartSave(@Body body: RequestBody): Call<ApiResponse<Community>>

    @POST("api/community/detail")
    fun communityDetail(@Body body: RequestBody): Call<ApiResponse<Community>>

    @POST("api/review/list")
    fun reviewList(@Body body: RequestBody): Call<ApiResponse<ReviewList>>

    /**
     * Saving a review and replying both answer with ReviewFormResponse.
     */
    @POST("api/review/save")
    fun saveReview(@Body body: RequestBody): Call<ApiResponse<ReviewFormResponse>>

    @POST("api/review/sub_list")
    fun reviewCommentSubList(@Body body: RequestBody): Call<ApiResponse<ReviewCommentList>>

    @POST("api/review/reply")
    fun commentSub(@Body body: RequestBody): Call<ApiResponse<ReviewFormResponse>>

    @POST("api/review/like")
    fun productLikeReview(@Body body: RequestBody): Call<ApiResponse<Review>>

    @POST("api/review/remove")
    fun productRemoveReview(@Body body: RequestBody): Call<ApiResponse<Any>>

    @POST("api/review/report")
    fun reportReview(@Body body: RequestBody): Call<ApiResponse<Any>>

    companion object {
        // Each call builds its own OkHttp client and Retrofit instance, and App calls it once from
        // a lazy property. Retrofit rejects a base URL that does not end in "/", and the relative
        // paths above resolve against it.
        fun create(baseUrl: String, appCache: AppCache): ApiService = Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(OkHttpClient.Builder().addInterceptor { chain ->
                val token = appCache.user?.token
                // With no user, or a user without a token, the request goes out unchanged;
                // otherwise header() sets the value, replacing any "token" already there.
                chain.proceed(if (token == null) chain.request()
                else chain.request().newBuilder().header("token", token).build())
            }.build())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)
    }
}
