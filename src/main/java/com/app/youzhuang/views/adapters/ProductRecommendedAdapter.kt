/*
 * Binds Rank items into cards sized so three fit across the screen, after subtracting two margins
 * and two paddings. Each holder passes taps to onItemClickListener with the bound item. It loads
 * the image from the item's path fields and sets the name. After layout, it rewrites a multi-line
 * name that the TextView cut short on its last line so the name ends in "...".
 */
package com.app.youzhuang.views.adapters

import android.app.Activity
import android.support.core.base.RecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.app.youzhuang.R
import com.app.youzhuang.extensions.deviceWidth
import com.app.youzhuang.models.Rank
import com.app.youzhuang.widgets.image.AppImageView

class ProductRecommendedAdapter(view: RecyclerView) : RecyclerAdapter<Rank>(view) {
    /**
     * Set by the owning screen; while null, taps on a card do nothing.
     */
    var onItemClickListener: ((item: Rank) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(parent)
    }

    inner class ItemViewHolder(viewGroup: ViewGroup) : RecyclerHolder<Rank>(viewGroup, R.layout.item_product_recommended) {

        init {
            itemView.setOnClickListener {
                // item is filled by super.bind, so the !! throws if a card is tapped before its
                // first bind.
                this@ProductRecommendedAdapter.onItemClickListener?.invoke(item!!)
            }
        }

        override fun bind(item: Rank) {
            super.bind(item)
            val padding = itemView.context.resources.getDimension(R.dimen.size_12)
            val margin = itemView.context.resources.getDimension(R.dimen.size_16)
            // getDimension returns pixels as floats, and the cast requires the holder's context to
            // be an Activity. Example: a 1080 px screen with margin 48 and padding 36 gives (1080
            // − 168) / 3 = 304 px per card.
            val width = ((deviceWidth(itemView.context as Activity) -
                    (margin + margin + padding + padding)) / 3).toInt()
            val layout: LinearLayout = itemView.findViewById(R.id.main)
            // Changes the existing params of the card's root LinearLayout in place rather than
            // assigning new ones.
            layout.layoutParams.width = width

            // The parts are joined with no separator, so filePath and imageUrl must carry their
            // own slashes.
            val url = "https://api.app.example" + item.filePath + item.imageUrl

            itemView.findViewById<AppImageView>(R.id.ivAvatar).setImageUrl(url)

            itemView.findViewById<TextView>(R.id.tvProductName).text = item.productName

            // Once laid out, shorten an ellipsized multi-line name so it ends with "..."
            itemView.findViewById<TextView>(R.id.tvProductName).post {
                // Runs inside post so the TextView has been laid out and both layout and lineCount
                // hold real values.
                val layout2 = itemView.findViewById<TextView>(R.id.tvProductName).layout
                if (itemView.findViewById<TextView>(R.id.tvProductName).lineCount > 1) {
                    val totalCount =
                        layout2.getEllipsisCount(itemView.findViewById<TextView>(R.id.tvProductName).lineCount - 1)
                    if (totalCount > 0) {
                        // Example: a 40-character name with 6 hidden characters keeps the first 34
                        // and appends "...".
                        val idx = item.productName.length - totalCount

                        // If the hidden part covers the whole name, the shown text is left
                        // unchanged.
                        if (idx < 1) return@post

                        itemView.findViewById<TextView>(R.id.tvProductName).text =
                            "${item.productName.substring(0, idx)}..."
                    }
                }

            }
        }
    }
}
