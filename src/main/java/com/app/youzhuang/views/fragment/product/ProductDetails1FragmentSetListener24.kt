package com.app.youzhuang.views.fragment.product

import com.app.youzhuang.models.Review

class ProductDetails1FragmentSetListener24(val fragment: ProductDetails1Fragment) : (List<Review>, Int) -> Unit {

    override fun invoke(it: List<Review>, state: Int) {
        // The dialog opens for one or more reviews; an empty list shows nothing.
        if (it.size > 0) {
            fragment.mQualityCommentDialog.setData(it, state)
            fragment.mQualityCommentDialog.show(ProductDetails1FragmentSetListener24ReviewClick(this))
        }
    }
}
