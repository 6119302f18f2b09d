/*
 * Records the row position on the fragment, then shows deleteDialog with the report title and
 * button strings and a ReportCommentAction that carries the comment.
 */
package com.app.youzhuang.views.fragment.product

import com.app.youzhuang.R
import com.app.youzhuang.models.Review

class ReportCommentHandler(val fragment: ProductDetailsFragment) : (Int, Review) -> Unit {
    override fun invoke(position: Int, comment: Review) {
        fragment.mPosition = position;
        // the two flag parameters keep their default values
        fragment.deleteDialog.show(R.string.text_report_a_comment, R.string.text_report, function = ReportCommentAction(this, comment));
    }
}
