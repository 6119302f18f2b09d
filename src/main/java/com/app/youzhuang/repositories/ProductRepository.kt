package com.app.youzhuang.repositories

import android.support.core.di.Repository
import android.support.core.helpers.RequestBodyBuilder
import com.app.youzhuang.datasource.ApiService
import com.app.youzhuang.models.Banner
import com.app.youzhuang.models.Community
import com.app.youzhuang.models.DProduct
import com.app.youzhuang.models.Review
import com.app.youzhuang.models.ReviewCommentList
import com.app.youzhuang.models.ReviewList
import com.app.youzhuang.models.form.ReviewForm
import com.app.youzhuang.models.form.ReviewFormResponse

/** A product, its reviews and replies, its community posts and the banners. Call off the main thread. */
class ProductRepository(private val apiService: ApiService) : Repository {

    /** (product id, user id); a null user id is left out. */
    fun productGetInfo(it: Pair<Int?, Int?>): DProduct? = apiService.productGetInfo(RequestBodyBuilder()
        .put("product_id", "${it.first}").apply { if (it.second != null) put("user_id", "${it.second}") }.build()).fetch()

    fun browseProduct(productId: Int): Any? = apiService.browseProduct(product(productId).build()).fetch()

    fun bannerActivity(): List<Banner>? = apiService.bannerActivity().fetch()

    fun storeProduct(productId: Int): DProduct? = apiService.storeProduct(product(productId).build()).fetch()

    fun communityHeartSave(idx: Int): Community? = apiService.communityHeartSave(community(idx)).fetch()

    fun communityDetail(idx: Int): Community? = apiService.communityDetail(community(idx)).fetch()

    fun reviewList(form: ReviewForm): ReviewList? = apiService.reviewList(form.body()).fetch()

    fun commentSub(form: ReviewForm): ReviewFormResponse? = apiService.commentSub(form.body()).fetch()

    /** (product id, grade, text): a new review by the signed-in user. */
    fun saveReview(it: Triple<Int, Float, String>): ReviewFormResponse? = apiService.saveReview(product(it.first)
        .put("grade", "${it.second}").put("content", it.third).build()).fetch()

    fun reviewCommentSubList(reviewId: Int): ReviewCommentList? = apiService.reviewCommentSubList(review(reviewId).build()).fetch()

    /** (review id, true when it is a reply inside the reply list). */
    fun productLikeReview(it: Pair<Int, Boolean>): Review? =
        apiService.productLikeReview(review(it.first).put("is_sub", if (it.second) "1" else "0").build()).fetch()

    /** (review id, true to delete it, false to hide it). */
    fun productRemoveReview(it: Pair<Int, Boolean>): Any? =
        apiService.productRemoveReview(review(it.first).put("is_delete", if (it.second) "1" else "0").build()).fetch()

    fun reportReview(reviewId: Int): Any? = apiService.reportReview(review(reviewId).build()).fetch()

    private fun product(productId: Int) = RequestBodyBuilder().put("product_id", "$productId")

    private fun community(idx: Int) = RequestBodyBuilder().put("idx", "$idx").build()

    private fun review(reviewId: Int) = RequestBodyBuilder().put("review_id", "$reviewId")

    // Only the fields that are set are sent.
    private fun ReviewForm.body() = RequestBodyBuilder().apply {
        mapOf("product_id" to product_id, "orderby_like" to orderby_like, "offset" to offset, "type" to type,
            "review_id" to review_id, "reply_mem_id" to reply_mem_id, "review_memo_id" to review_memo_id, "content" to content)
            .forEach { (key, value) -> if (value != null) put(key, "$value") }
    }.build()
}
