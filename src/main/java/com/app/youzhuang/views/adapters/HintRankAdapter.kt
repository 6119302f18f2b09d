/*
 * Binds ProductTest items into item_product_hint cards and sizes each card from the device width.
 * Each card loads its product image from a fixed host joined to the item's image_path and
 * image_file, and its brand label is hidden. Each holder wires its listeners once, at
 * construction, and they read the holder's current item at tap time, so a recycled holder reports
 * whatever item it now shows. A tap on the card or on its buy button reports through the same
 * onItemClickListener, and nothing happens while that is null.
 */
package com.app.youzhuang.views.adapters

import android.app.Activity
import android.support.core.base.RecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.app.youzhuang.R
import com.app.youzhuang.extensions.deviceWidth
import com.app.youzhuang.extensions.hide
import com.app.youzhuang.models.ProductTest

import kotlinx.android.synthetic.main.item_product_hint.view.*

class HintRankAdapter(view: RecyclerView) : RecyclerAdapter<ProductTest>(view) {
    var onItemClickListener: ((ProductTest) -> Unit)? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(parent)
    }

    inner class ItemViewHolder(viewGroup: ViewGroup) :
        RecyclerHolder<ProductTest>(viewGroup, R.layout.item_product_hint) {

        override fun bind(item: ProductTest) {
            super.bind(item)
            // About three and a half items fit across the screen
            val width = (deviceWidth(itemView.context as Activity) / 3.5).toInt()
            // Example: on a 1080-pixel-wide screen, 1080 / 3.5 = 308.57, which truncates to 308
            // pixels. The value is written into the existing layout params on every bind.
            itemView.main.layoutParams.width = width
            // The host, image_path and image_file are joined with no separator, so the two fields
            // must carry any slashes themselves.
            val url = "https://api.shop.example" + item.image_path + item.image_file
            itemView.ivAvatar.setImageUrl(url)

            itemView.tvProductName.text = item.name

            itemView.tvBrandName.hide()
        }

        inner class ItemClickListener(private var holder: ItemViewHolder) :
            View.OnClickListener {
            override fun onClick(view: View) {
                // let skips the callback when the holder has no item bound.
                holder.item?.let {
                    onItemClickListener?.invoke(it)
                }
            }
        }

        inner class BuyClickListener(private var holder: ItemViewHolder) :
            View.OnClickListener {
            override fun onClick(view: View) {
                // This goes to the same callback as a row tap, so the owner cannot tell a buy tap
                // from a row tap.
                holder.item?.let {
                    onItemClickListener?.invoke(it)
                }
            }
        }

        init {
            itemView.setOnClickListener(
                ItemClickListener(this)
            )
            itemView.btBuy.setOnClickListener(
                BuyClickListener(this)
            )
        }
    }
}
