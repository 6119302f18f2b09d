/*
 * Handles the keyboard's Send key in the reply field. With both a review and a member chosen, it
 * submits the reply form and ends editing; without them it sends nothing.
 */
package com.app.youzhuang.views.fragment.product

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.app.youzhuang.R
import com.app.youzhuang.widgets.KeyboardEditText

/** ProductDetails1Fragment's twin of ReplyEditorActionListener: Send replies to the chosen review. */
internal class EditorActionListener(private val fragment: ProductDetails1Fragment) : TextView.OnEditorActionListener {
	override fun onEditorAction(textView: TextView?, actionId: Int, event: KeyEvent?): Boolean {
		// Any other action returns false, so the field's default handling runs.
		if (actionId != EditorInfo.IME_ACTION_SEND) return false
		if (fragment.mReplyCommentId != null && fragment.mReplyUserId != null) {
			val editText = fragment.view!!.findViewById<KeyboardEditText>(R.id.etReplyComment)
			// The form keeps values between submits, so this resets a reply id left from an
			// earlier submit.
			fragment.viewModel.commentSubForm.review_memo_id = 0
			fragment.viewModel.commentSubForm.submit {
				content = editText.text.toString()
				review_id = fragment.mReplyCommentId ?: 0
				reply_mem_id = fragment.mReplyUserId
			}
			editText.onEditorAction(EditorInfo.IME_ACTION_DONE)
		}
		// Send is consumed even when nothing was sent.
		return true
	}
}
