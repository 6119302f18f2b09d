/*
 * Shows the author and text of one review and reports it. Only the Review half of the Pair
 * argument is read. Tapping report sends the review id through ProductViewModel; on success the
 * fragment raises appEvent.reportSuccess and goes back.
 */
package com.app.youzhuang.views.fragment.community

import android.support.core.annotations.LayoutId
import android.support.core.extensions.argument
import android.support.core.extensions.observe
import android.support.core.extensions.toBundle
import android.support.core.functional.Navigable
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.navigate
import com.app.youzhuang.models.Review
import com.app.youzhuang.viewmodels.ProductViewModel
import kotlinx.android.synthetic.main.fragment_report_comment.*

/** Reports the review handed in as ("review", review); once reported it returns. */
@LayoutId(R.layout.fragment_report_comment)
@ActionBarOptions(title = R.string.text_report, back = true, visible = true)
@MainBottomBarOption(visible = false)
class ReportCommentFragment : AppFragment<ProductViewModel>() {
    // Read from the Bundle that show builds with toBundle.
    private val review: Pair<String, Review> by argument()

    override fun initView() {
        super.initView()
        tvAuthor.text = review.second.mem_nick
        tvComment.text = review.second.content
    }

    override fun observeData() {
        super.observeData()
        viewModel.reportReviewSuccess.observe(this) {
            // The value 1 only signals that a report went through; it carries no review id.
            appEvent.reportSuccess.value = 1
            appActivity.onBackPressed()
        }
    }

    override fun setListener() {
        super.setListener()
        // Each tap sends the review id again.
        btReport.setOnClickListener { viewModel.reportReview.value = review.second.review_id }
    }

    companion object {
        fun show(nav: Navigable, review: Pair<String, Review>) = nav.navigate(R.id.reportCommentFragment, review.toBundle())
    }
}
