/*
 * Prepares a review form for the fragment's current product. The offset is reset to 0, and
 * orderby_like and type are both set to 1.
 */
package com.app.youzhuang.views.fragment.product

import com.app.youzhuang.models.form.ReviewForm

class ReviewFormInit(private val observer: ProductDetailsProductObserver) : (ReviewForm) -> Unit {
    override fun invoke(form: ReviewForm) {
        form.product_id = observer.fragment.mProductID
        form.orderby_like = 1
        form.offset = 0
        form.type = 1
    }
}
