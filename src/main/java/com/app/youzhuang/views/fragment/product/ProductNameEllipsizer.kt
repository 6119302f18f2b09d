/*
 * Two Runnables shorten the product name shown in tvProductName, one for each observer type, using
 * the same logic. The name is cut only when the text runs over more than one line and the last
 * line reports ellipsized characters. The text then becomes the name minus that many characters,
 * followed by three dots. getLayout() returns null until the TextView has been laid out, so run
 * must happen after layout.
 */
package com.app.youzhuang.views.fragment.product

import android.text.Layout
import android.widget.TextView
import com.app.youzhuang.R
import com.app.youzhuang.models.DProduct

internal class ProductNameEllipsizer(private val observer: ProductDataObserver, private val dProduct: DProduct) :
	Runnable {
	override fun run() {
		val layout: Layout = observer.fragment.view!!.findViewById<TextView>(R.id.tvProductName).layout

		if (observer.fragment.view!!.findViewById<TextView>(R.id.tvProductName).lineCount > 1) {
			// number of characters cut off on the last visible line
			val lineEndIndex =
				layout.getEllipsisCount(observer.fragment.view!!.findViewById<TextView>(R.id.tvProductName).lineCount - 1)

			if (lineEndIndex > 0) {
				// Example: a 30-character name with 8 ellipsized characters becomes its first 22
				// characters plus "...". This assumes the shown text is dProduct.name.
				val endIndex = dProduct.name.length - lineEndIndex
				val content = "${dProduct.name.substring(0, endIndex)}..."
				observer.fragment.view!!.findViewById<TextView>(R.id.tvProductName).text = content
			}
		}
	}
}

class ProductNamePostRunnable(private val observer: ProductDetailsProductObserver, private val product: DProduct) : Runnable {
    override fun run() {
        val layout = observer.fragment.requireView().findViewById<TextView>(R.id.tvProductName).layout
        if (observer.fragment.requireView().findViewById<TextView>(R.id.tvProductName).lineCount > 1) {
            // Cut the name where the last line got ellipsized and append "..."
            val ellipsisCount = layout.getEllipsisCount(observer.fragment.requireView().findViewById<TextView>(R.id.tvProductName).lineCount - 1)
            if (ellipsisCount > 0) {
                // Same cut as in ProductNameEllipsizer: name length minus the ellipsis count.
                val index = product.name.length - ellipsisCount
                val nameStr = "${product.name.substring(0, index)}..."
                observer.fragment.requireView().findViewById<TextView>(R.id.tvProductName).text = nameStr
            }
        }
    }
}
