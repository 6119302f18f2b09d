/*
 * Opens the fragment's deleteDialog for a comment, with HideCommentConfirmed carrying the row
 * position and comment id as the callback.
 */
package com.app.youzhuang.views.fragment.product

import com.app.youzhuang.R

class HideCommentHandler(val fragment: ProductDetailsFragment) : (Int, Int) -> Unit {
    override fun invoke(position: Int, commentId: Int) {
        fragment.deleteDialog.show(R.string.text_delete_a_comment, HideCommentConfirmed(this, position, commentId));
    }
}
