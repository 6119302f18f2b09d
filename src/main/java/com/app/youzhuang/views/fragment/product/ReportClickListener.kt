/*
 * On a report tap, records the row's position on the fragment and asks for confirmation.
 */
package com.app.youzhuang.views.fragment.product

import com.app.youzhuang.R
import com.app.youzhuang.models.Review
import com.app.youzhuang.views.fragment.community.ReportCommentFragment

/** ProductDetails1Fragment's twin of ReportCommentHandler: once confirmed, the report screen opens. */
internal class ReportClickListener(private val fragment: ProductDetails1Fragment) : (Int, Review) -> Unit {
	override fun invoke(position: Int, review: Review) {
		// Stored before the dialog, so it holds even if the user cancels.
		fragment.mPosition = position
		fragment.deleteDialog.show(R.string.text_report_a_comment, R.string.text_report) {
			// The review goes into the bundle as a named pair.
			ReportCommentFragment.show(fragment, "review" to review)
		}
	}
}
