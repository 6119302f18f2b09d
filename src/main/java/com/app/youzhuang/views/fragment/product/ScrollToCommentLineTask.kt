/*
 * Timer task that scrolls the product details scroll view to the top of the total comment line.
 */
package com.app.youzhuang.views.fragment.product

import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView
import com.app.youzhuang.R
import java.util.TimerTask

class ScrollToCommentLineTask(private val observer: ProductDetailsProductObserver) : TimerTask() {
    override fun run() {
        // requireView throws if the fragment has no view when the timer fires.
        observer.fragment.requireView().findViewById<NestedScrollView>(R.id.scrollView).scrollTo(0, observer.fragment.requireView().findViewById<LinearLayout>(R.id.tvTotalCommentLine).top)
    }
}
