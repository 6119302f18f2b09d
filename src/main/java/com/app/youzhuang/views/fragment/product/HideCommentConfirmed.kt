/*
 * Runs when the hide dialog calls back: it stores the row position on the fragment, then posts the
 * comment id paired with false.
 */
package com.app.youzhuang.views.fragment.product

class HideCommentConfirmed(private val handler: HideCommentHandler, private val position: Int, private val commentId: Int) : (Int) -> Unit {
    override fun invoke(button: Int) {
        handler.fragment.mPosition = position;
        handler.fragment.viewModel.productRemoveReview.value = commentId to false;
    }
}
