/*
 * Observer that replaces the hint-rank adapter's contents with a new rank list and resets the
 * fragment's scroll helper to the first page. Once the list view has laid out, it sets up the page
 * indicator.
 */
package com.app.youzhuang.views.fragment.product

import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.R
import com.app.youzhuang.models.Rank
import com.app.youzhuang.widgets.viewpagerdots.PageIndicatorView

class HintRankObserver(val fragment: ProductDetailsFragment) : (List<Rank>?) -> Unit {
    override fun invoke(data: List<Rank>?) {
        // A null list changes nothing.
        data?.let {
            fragment.mHintRankAdapter.clear()
            fragment.mHintRankAdapter.submitList(it)
            fragment.scrollHelper.scrollToPosition(0)
            fragment.requireView().findViewById<RecyclerView>(R.id.rvProductForYou)?.post {
                // A single page gets no indicator.
                if (fragment.scrollHelper.pageCount > 1) {
                    fragment.requireView().findViewById<PageIndicatorView>(R.id.mIndicator)?.initIndicator(fragment.scrollHelper.pageCount)
                }
            }
        }
    }
}
