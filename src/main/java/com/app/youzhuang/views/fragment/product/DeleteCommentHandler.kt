package com.app.youzhuang.views.fragment.product

import com.app.youzhuang.R

class DeleteCommentHandler(val fragment: ProductDetailsFragment) : Function2<Int, Int, Unit>{
    override fun invoke(p1: Int, p2: Int) {
        // p1 is the row position and p2 is the comment id, in that order.
        fragment.deleteDialog.show(R.string.text_delete_a_comment, DeleteCommentConfirmed(this, p1, p2));
    }
}
