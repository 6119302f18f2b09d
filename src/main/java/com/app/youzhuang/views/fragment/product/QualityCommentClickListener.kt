package com.app.youzhuang.views.fragment.product

import com.app.youzhuang.models.Review

class QualityCommentClickListener(val fragment: ProductDetails1Fragment) : (List<Review>, Int) -> Unit {

    override fun invoke(reviews: List<Review>, position: Int) {
        // The dialog opens for one or more reviews; an empty list shows nothing.
        if (reviews.size > 0) {
            fragment.mQualityCommentDialog.setData(reviews, position)
            fragment.mQualityCommentDialog.show(QualityCommentAvatarClickListener(this))
        }
    }
}
