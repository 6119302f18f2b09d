/*
 * Opens the page of a review's author, by mem_id, when an avatar in the quality-comment dialog is
 * tapped.
 */
package com.app.youzhuang.views.fragment.product

import com.app.youzhuang.models.Review
import com.app.youzhuang.views.fragment.profile.UserInfoFragment

class QualityCommentAvatarClickListener(val listener: QualityCommentClickListener) : (Review) -> Unit {

    override fun invoke(review: Review) {
        // Navigates from the owning listener's fragment.
        UserInfoFragment.show(listener.fragment, review.mem_id)
    }

}
