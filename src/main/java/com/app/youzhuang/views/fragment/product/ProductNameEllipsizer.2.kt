package com.app.youzhuang.views.fragment.product

import android.widget.TextView
import com.app.youzhuang.R
import com.app.youzhuang.models.DProduct

class ProductNameEllipsizer(private val outer: ProductDataObserver, private val product: DProduct) : Runnable {
    override fun run() {
        val layout = outer.fragment.requireView().findViewById<TextView>(R.id.tvProductName).layout
        // Only a name that spans more than one line is trimmed, using the ellipsis count of the
        // last line.
        if (outer.fragment.requireView().findViewById<TextView>(R.id.tvProductName).lineCount > 1) {
            // Cut the name where the last line got ellipsized and append "..."
            val ellipsisCount = layout.getEllipsisCount(outer.fragment.requireView().findViewById<TextView>(R.id.tvProductName).lineCount - 1)
            if (ellipsisCount > 0) {
                // This assumes the shown text equals product.name. For example, a 30-char name
                // with 8 ellipsized chars keeps the first 22 chars, then "...".
                val index = product.name.length - ellipsisCount
                val nameStr = "${product.name.substring(0, index)}..."
                outer.fragment.requireView().findViewById<TextView>(R.id.tvProductName).text = nameStr
            }
        }
    }
}
