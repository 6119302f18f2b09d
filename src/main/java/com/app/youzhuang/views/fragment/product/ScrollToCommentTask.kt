/*
 * A TimerTask that scrolls scrollView to the top of tvTotalCommentLine. TimerTask.run executes on
 * the Timer's own thread, not on the main thread.
 */
package com.app.youzhuang.views.fragment.product

import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView
import com.app.youzhuang.R
import java.util.TimerTask

internal class ScrollToCommentTask(private val observer : ProductDataObserver) : TimerTask() {
	override fun run() {
		observer.fragment.view!!.findViewById<NestedScrollView>(R.id.scrollView).scrollTo(0,
			observer.fragment.view!!.findViewById<LinearLayout>(R.id.tvTotalCommentLine).top)
	}
}
