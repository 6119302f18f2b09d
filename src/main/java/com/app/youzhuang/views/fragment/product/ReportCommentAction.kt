/*
 * Dialog callback that opens ReportCommentFragment from the handler's fragment, passing the
 * comment under the key "review"; the button index is unused.
 */
package com.app.youzhuang.views.fragment.product

import com.app.youzhuang.models.Review
import com.app.youzhuang.views.fragment.community.ReportCommentFragment

class ReportCommentAction(private val handler: ReportCommentHandler, private val comment: Review) : (Int) -> Unit {
    override fun invoke(button: Int) {
        ReportCommentFragment.show(handler.fragment, "review" to comment)
    }
}
