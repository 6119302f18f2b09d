/*
 * Scrolls the product details scroll view so that the component analysis layout sits at its top
 * edge, and ignores the callback argument.
 */
package com.app.youzhuang.views.fragment.product

import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView
import com.app.youzhuang.R

class CommunityScrollHandler(val fragment: ProductDetailsFragment) : (Void?) -> Unit {
    override fun invoke(t: Void?) {
        // Posting waits for a layout pass, so the target's top offset is already measured.
        fragment.requireView().findViewById<NestedScrollView>(R.id.scrollView).post {
            val scrollView = fragment.requireView().findViewById<NestedScrollView>(R.id.scrollView)
            val cmtLine = fragment.requireView().findViewById<LinearLayout>(R.id.layoutComponentAnalytical)
            scrollView.scrollTo(0, cmtLine.top)
        }
    }
}
