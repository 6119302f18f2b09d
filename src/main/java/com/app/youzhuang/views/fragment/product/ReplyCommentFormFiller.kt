/*
 * Fills a reply ReviewForm with the reply box's current text, review_id from mReplyCommentId (0
 * when null) and reply_mem_id from mReplyUserId.
 */
package com.app.youzhuang.views.fragment.product

import com.app.youzhuang.R
import com.app.youzhuang.models.form.ReviewForm
import com.app.youzhuang.widgets.KeyboardEditText

class ReplyCommentFormFiller(val listener: ReplyEditorActionListener) : (ReviewForm) -> Unit {
    override fun invoke(form: ReviewForm) {
        var textView = listener.fragment.requireView().findViewById<KeyboardEditText>(R.id.etReplyComment);
        form.content = textView.text.toString();
        form.review_id = listener.fragment.mReplyCommentId ?: 0;
        form.reply_mem_id = listener.fragment.mReplyUserId;
    }
}
