/*
 * Refills mHintRankAdapter from a non-null list and resets scrollHelper to position 0. After the
 * RecyclerView has handled the update, it sets up the page indicator if there is more than one
 * page.
 */
package com.app.youzhuang.views.fragment.product

import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.R
import com.app.youzhuang.models.Rank
import com.app.youzhuang.widgets.viewpagerdots.PageIndicatorView

internal class RankListObserver(private val fragment: ProductDetails1Fragment) :
	(List<Rank>?) -> Unit {
	override fun invoke(list: List<Rank>?) {
		list ?: return

		fragment.mHintRankAdapter.run {
			clear()
			submitList(list)
		}

		fragment.scrollHelper.scrollToPosition(0)

		// Posting lets pageCount reflect the newly submitted items.
		fragment.view!!.findViewById<RecyclerView>(R.id.rvProductForYou)?.post {
			if (fragment.scrollHelper.pageCount > 1) {
				fragment.view!!.findViewById<PageIndicatorView>(R.id.mIndicator)
					?.initIndicator(fragment.scrollHelper.pageCount)
			}
		}
	}
}
