/*
 * Runs when the delete-comment dialog calls back: it stores the row position on the fragment, then
 * posts the comment id paired with true.
 */
package com.app.youzhuang.views.fragment.product

class DeleteCommentConfirmed(private val handler: DeleteCommentHandler, private val position: Int, private val commentId: Int) : (Int) -> Unit {
    override fun invoke(button: Int) {
        handler.fragment.mPosition = position;
        handler.fragment.viewModel.productRemoveReview.value = commentId to true;
    }
}
