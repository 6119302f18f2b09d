package com.app.youzhuang.views.fragment.product

import com.app.youzhuang.R

class DeleteCommentHandler(val fragment: ProductDetailsFragment) : (Int, Int) -> Unit {
    override fun invoke(position: Int, commentId: Int) {
        // The row position comes first, then the comment id.
        fragment.deleteDialog.show(R.string.text_delete_a_comment, DeleteCommentConfirmed(this, position, commentId));
    }
}
