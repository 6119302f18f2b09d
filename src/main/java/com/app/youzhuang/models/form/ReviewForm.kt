package com.app.youzhuang.models.form

import android.support.core.event.SingleLiveEvent

/**
 * The fields of a review request: a review list (product_id, orderby_like, offset, type) or a
 * reply (review_id, reply_mem_id, review_memo_id, content). Fields keep their values between
 * submits; submit fills the form and sends it to whoever observes it.
 */
class ReviewForm : SingleLiveEvent<ReviewForm>() {
    var product_id: Int? = null
    var orderby_like: Int? = null
    var offset: Int? = null
    var type: Int? = null
    var review_id: Int? = null
    var reply_mem_id: Int? = null
    var review_memo_id: Int? = null
    var content: String? = null

    fun submit(function: ReviewForm.() -> Unit) {
        function()
        value = this
    }
}
