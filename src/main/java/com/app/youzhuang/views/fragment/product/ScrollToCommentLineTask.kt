package com.app.youzhuang.views.fragment.product

import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView
import com.app.youzhuang.R
import java.util.TimerTask

class ScrollToCommentLineTask(private val outer: ProductDetailsProductObserver) : TimerTask() {
    /**
     * Scrolls so the top edge of tvTotalCommentLine sits at the top of the scroll view.
     */
    override fun run() {
        outer.fragment.requireView().findViewById<NestedScrollView>(R.id.scrollView).scrollTo(0, outer.fragment.requireView().findViewById<LinearLayout>(R.id.tvTotalCommentLine).top)
    }
}
