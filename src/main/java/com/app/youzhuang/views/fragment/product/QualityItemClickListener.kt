package com.app.youzhuang.views.fragment.product

import com.app.youzhuang.models.Review
import com.app.youzhuang.views.fragment.profile.UserInfoFragment

/**
 * ProductDetailsFragment's twin of QualityCommentClickListener: with one or more quality
 * reviews the dialog opens at the tapped one; an avatar there opens its member.
 */
class QualityItemClickListener(val fragment: ProductDetailsFragment) : (List<Review>, Int) -> Unit {
    override fun invoke(reviews: List<Review>, position: Int) {
        if (reviews.size > 0) {
            fragment.mQualityCommentDialog.setData(reviews, position)
                .show { UserInfoFragment.show(fragment, it.mem_id) }
        }
    }
}
