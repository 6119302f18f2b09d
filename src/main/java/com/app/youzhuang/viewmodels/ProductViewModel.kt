/*
 * Holds the product and review screens' request channels. A view sets a SingleLiveEvent or fills a
 * ReviewForm, and the paired LiveData, built with map(this), calls the matching ProductRepository
 * or RankRepository method and carries its result. The repositories are plain constructor
 * parameters captured by these lambdas. Every lambda except bannerActivitySuccess's unwraps the
 * trigger value with !!, so those triggers must be given non-null values.
 */
package com.app.youzhuang.viewmodels

import android.support.core.event.SingleLiveEvent
import android.support.core.extensions.map
import androidx.lifecycle.LiveData
import com.app.youzhuang.app.AppViewModel
import com.app.youzhuang.models.Banner
import com.app.youzhuang.models.Community
import com.app.youzhuang.models.DProduct
import com.app.youzhuang.models.Rank
import com.app.youzhuang.models.Review
import com.app.youzhuang.models.ReviewCommentList
import com.app.youzhuang.models.ReviewList
import com.app.youzhuang.models.form.ReviewForm
import com.app.youzhuang.models.form.ReviewFormResponse
import com.app.youzhuang.repositories.ProductRepository
import com.app.youzhuang.repositories.RankRepository

/**
 * A product screen's requests, each a trigger mapped to the repository result, in
 * ArticleViewModel's style. List loads (community posts, reviews) go through refreshLoading.
 */
class ProductViewModel(productRepository: ProductRepository, rankRepository: RankRepository) : AppViewModel() {

    // (product id, user id)
    val productGetInfo = SingleLiveEvent<Pair<Int?, Int?>>()
    /**
     * Only the pair itself must be non-null; either id inside it may be null and is passed to the
     * repository as it is.
     */
    val productGetInfoSuccess: LiveData<DProduct> = productGetInfo.map(this) { productRepository.productGetInfo(it!!) }

    val browseProduct = SingleLiveEvent<Int>()
    val browseProductSuccess: LiveData<Any> = browseProduct.map(this) { productRepository.browseProduct(it!!) }

    val bannerActivity = SingleLiveEvent<Void>()
    /**
     * The Void trigger carries nothing and the lambda ignores its value, so firing it is all a
     * banner load needs.
     */
    val bannerActivitySuccess: LiveData<List<Banner>> = bannerActivity.map(this) { productRepository.bannerActivity() }

    // (product id, offset); a null offset asks for the first page
    val productCommunity = SingleLiveEvent<Pair<Int, Int?>>()
    val productCommunitySuccess: LiveData<List<Community>> = productCommunity.map(this, refreshLoading) { rankRepository.productCommunity(it!!) }

    // (product id, 1 similar effect / 2 similar price / 3 same brand)
    val recommendProduct = SingleLiveEvent<Pair<Int, Int>>()
    /**
     * Goes to RankRepository, like productCommunity. For example, (5, 3) asks for products of the
     * same brand as product 5.
     */
    val recommendProductSuccess: LiveData<List<Rank>> = recommendProduct.map(this) { rankRepository.recommendProduct(it!!) }

    val communityHeartSave = SingleLiveEvent<Int>()
    /**
     * The result is the updated Community, which CommunityDetailFragment both draws and passes on
     * to appEvent.recommendedDetailLike.
     */
    val communityHeartSaveSuccess: LiveData<Community> = communityHeartSave.map(this) { productRepository.communityHeartSave(it!!) }

    val communityDetail = SingleLiveEvent<Int>()
    val communityDetailSuccess: LiveData<Community> = communityDetail.map(this) { productRepository.communityDetail(it!!) }

    val storeProduct = SingleLiveEvent<Int>()
    val storeProductSuccess: LiveData<DProduct> = storeProduct.map(this) { productRepository.storeProduct(it!!) }

    // (review id, true = delete, false = hide)
    val productRemoveReview = SingleLiveEvent<Pair<Int, Boolean>>()
    /**
     * Delete and hide share this one trigger and result, so the result alone does not say which of
     * the two was done.
     */
    val productRemoveReviewSuccess: LiveData<Any> = productRemoveReview.map(this) { productRepository.productRemoveReview(it!!) }

    // (review id, true for a reply inside the reply list)
    val productLikeReview = SingleLiveEvent<Pair<Int, Boolean>>()
    /**
     * The result is a Review whose is_heart and heart_cnt ProductReplyDialog.notifyHeartSetChanged
     * applies to the topic or a row.
     */
    val productLikeReviewSuccess: LiveData<Review> = productLikeReview.map(this) { productRepository.productLikeReview(it!!) }

    // review id
    val reviewCommentSubList = SingleLiveEvent<Int>()
    /**
     * ProductReplyDialog.getSubCommentList sets this with a review id. The ReviewCommentList
     * result has the shape ProductReplyDialog.setData takes.
     */
    val reviewCommentSubListSuccess: LiveData<ReviewCommentList> = reviewCommentSubList.map(this) { productRepository.reviewCommentSubList(it!!) }

    val commentSubForm = ReviewForm()
    /**
     * The form is mapped like a trigger; ProductReplyDialog.send fills its fields through submit.
     */
    val commentSubFormSuccess: LiveData<ReviewFormResponse> = commentSubForm.map(this) { productRepository.commentSub(it!!) }

    /**
     * A separate ReviewForm instance from commentSubForm, so filling one leaves the other's fields
     * untouched.
     */
    val reviewListForm = ReviewForm()
    val reviewListFormSuccess: LiveData<ReviewList> = reviewListForm.map(this, refreshLoading) { productRepository.reviewList(it!!) }

    // (product id, grade, text)
    val saveReview = SingleLiveEvent<Triple<Int, Float, String>>()
    /**
     * NewCommentProductFragment observes this result and leaves the screen once it arrives.
     */
    val saveReviewSuccess: LiveData<ReviewFormResponse> = saveReview.map(this) { productRepository.saveReview(it!!) }

    val reportReview = SingleLiveEvent<Int>()
    /**
     * Takes a review id; ReportCommentFragment fires it and goes back when the result arrives.
     */
    val reportReviewSuccess: LiveData<Any> = reportReview.map(this) { productRepository.reportReview(it!!) }
}
