/*
 * Scrolls the fragment's scrollView so that the top of layoutComponentAnalytical lines up with the
 * top of the view. The argument is ignored.
 */
package com.app.youzhuang.views.fragment.product

import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView
import com.app.youzhuang.R

internal class InitCommunityScrollListener(private val fragment: ProductDetails1Fragment) :
	(Void?) -> Unit {
	override fun invoke(void: Void?) {
		fragment.view!!.run {
			// Posting defers the scroll to a later turn of the message loop, so top is read after
			// pending layout work.
			findViewById<NestedScrollView>(R.id.scrollView).post {
				fragment.view!!.findViewById<NestedScrollView>(R.id.scrollView).scrollTo(0,
					fragment.view!!.findViewById<LinearLayout>(R.id.layoutComponentAnalytical).top)
			}
		}
	}
}
