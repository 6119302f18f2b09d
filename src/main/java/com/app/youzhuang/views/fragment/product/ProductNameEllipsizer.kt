package com.app.youzhuang.views.fragment.product

import android.text.Layout
import android.widget.TextView
import com.app.youzhuang.R
import com.app.youzhuang.models.DProduct

/**
 * Puts "..." in place of the characters the TextView cut off the product name.
 */
internal class ProductNameEllipsizer(private val shadow: ProductDataObserver, private val dProduct: DProduct) :
	Runnable {
	/**
	 * Must run after layout, because layout and lineCount are unset before it.
	 */
	override fun run() {
		val layout: Layout = shadow.fragment.view!!.findViewById<TextView>(R.id.tvProductName).layout

		if (shadow.fragment.view!!.findViewById<TextView>(R.id.tvProductName).lineCount > 1) {
			// number of characters cut off on the last visible line
			val lineEndIndex =
				layout.getEllipsisCount(shadow.fragment.view!!.findViewById<TextView>(R.id.tvProductName).lineCount - 1)

			if (lineEndIndex > 0) {
				// For example, a 30-character name with 5 cut off keeps 25 characters plus "...".
				val endIndex = dProduct.name.length - lineEndIndex
				val content = "${dProduct.name.substring(0, endIndex)}..."
				shadow.fragment.view!!.findViewById<TextView>(R.id.tvProductName).text = content
			}
		}
	}
}
