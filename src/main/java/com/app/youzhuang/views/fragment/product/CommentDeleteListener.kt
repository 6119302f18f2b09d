package com.app.youzhuang.views.fragment.product

import com.app.youzhuang.R

/** ProductDetails1Fragment's twin of DeleteCommentHandler: (row, review id) deleted once confirmed. */
internal class CommentDeleteListener(private val fragment: ProductDetails1Fragment) : (Int, Int) -> Unit {
	override fun invoke(position: Int, reviewId: Int) {
		fragment.deleteDialog.show(R.string.text_delete_a_comment) {
			fragment.mPosition = position
			fragment.viewModel.productRemoveReview.value = reviewId to true
		}
	}
}
