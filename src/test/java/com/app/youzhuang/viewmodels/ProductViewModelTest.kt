/*
 * Drives ProductViewModel on the ApiRule server: the product screen loads, store and post-like
 * actions, review saving and a signed-out failure. Each check sets a trigger and awaits its
 * ...Success LiveData. Counts chain between steps, such as product 1's 13 reviews and 3 stores.
 */
package com.app.youzhuang.viewmodels

import android.support.core.extensions.call
import com.app.youzhuang.ApiRule
import com.app.youzhuang.await
import com.app.youzhuang.extensions.ApiException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ProductViewModelTest {
    @get:Rule val api = ApiRule()
    private val vm by lazy { api.app.viewModelFactory.create(ProductViewModel::class.java) }

    @Test fun productScreenLoads() {
        val p = vm.productGetInfoSuccess.await { vm.productGetInfo.value = 1 to null }!!
        assertEquals(listOf(13, 3, 3), listOf(p.review_all_cnt, p.store_all_cnt, p.reviews.size))
        // The browse result is a raw map, so its count comes back as a Double.
        assertEquals(5.0, (vm.browseProductSuccess.await { vm.browseProduct.value = 1 } as Map<*, *>)["browse_cnt"])
        assertEquals(listOf(1, 2, 3), vm.bannerActivitySuccess.await { vm.bannerActivity.call() }!!.map { it.idx })
        assertEquals(13, vm.productCommunitySuccess.await { vm.productCommunity.value = 1 to null }!![0].idx)
        assertEquals(listOf(3, 6), vm.recommendProductSuccess.await { vm.recommendProduct.value = 1 to 3 }!!.map { it.productId })
    }

    @Test fun storeAndPostLikeCountTheCaller() {
        api.login(4)
        val p = vm.storeProductSuccess.await { vm.storeProduct.value = 1 }!!
        // There were 3 stores before, and member 4's store makes 4.
        assertEquals(true to 4, p.is_store to p.store_all_cnt)
        val liked = vm.communityHeartSaveSuccess.await { vm.communityHeartSave.value = 12 }!!
        // Post counters come back as strings here, unlike the product's ints.
        assertEquals(true to "2", liked.is_heart to liked.heart_cnt)
        val post = vm.communityDetailSuccess.await { vm.communityDetail.value = 12 }!!
        assertEquals(listOf<Any?>(true, "2", "3"), listOf(post.is_heart, post.heart_cnt, post.hit_cnt))
    }

    @Test fun savedReviewLeadsTheNewestList() {
        api.login(4)
        vm.saveReviewSuccess.await { vm.saveReview.value = Triple(1, 4f, "回购了") }
        // The form is filled inside submit; with orderby_like -1 the new review comes first and
        // the total grows from 13 to 14.
        val list = vm.reviewListFormSuccess.await { vm.reviewListForm.submit { product_id = 1; orderby_like = -1 } }!!
        assertEquals(14 to "回购了", list.total to list.reviews[0].content)
    }

    @Test fun signedOutCallReachesErrorWithServerMessage() {
        vm.storeProductSuccess.observeForever { } // map runs only while its result is observed
        // Without a login the server answers 请先登录, and that message reaches vm.error.
        val error = vm.error.await { vm.storeProduct.value = 1 }
        assertTrue(error is ApiException && error.message == "请先登录")
    }
}
