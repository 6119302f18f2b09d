/*
 * Fills a review query form with the fragment's product id and fixed values: orderby_like 1,
 * offset 0, type 1.
 */
package com.app.youzhuang.views.fragment.product

import com.app.youzhuang.models.form.ReviewForm

internal class ReviewFormInitializer(private val observer: ProductDataObserver) :
	(ReviewForm) -> Unit {
	override fun invoke(form: ReviewForm) {
		form.product_id = observer.fragment.mProductID
		form.orderby_like = 1
		form.offset = 0
		form.type = 1
	}
}
