/*
 * Handles the reply box's editor actions. Non-Send actions return false, leaving them to default
 * handling. Send is always consumed. Only when both mReplyCommentId and mReplyUserId are set does
 * it reset review_memo_id to 0, submit commentSubForm through ReplyCommentFormFiller and fire Done
 * on etReplyComment.
 */
package com.app.youzhuang.views.fragment.product

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.app.youzhuang.R
import com.app.youzhuang.widgets.KeyboardEditText

class ReplyEditorActionListener(val fragment: ProductDetailsFragment) : TextView.OnEditorActionListener {
    override fun onEditorAction(textView: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if(actionId != EditorInfo.IME_ACTION_SEND)
            return false;
        if(fragment.mReplyCommentId != null && fragment.mReplyUserId != null){
            fragment.viewModel.commentSubForm.review_memo_id = 0;
            fragment.viewModel.commentSubForm.submit(ReplyCommentFormFiller(this));
            fragment.requireView().findViewById<KeyboardEditText>(R.id.etReplyComment).onEditorAction(EditorInfo.IME_ACTION_DONE);
        }

        return true;
    }
}
