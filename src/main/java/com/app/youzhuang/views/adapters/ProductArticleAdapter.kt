/*
 * Shows ProductArticle items as item_article_product rows with a square cover, a title, content
 * and a source. The cover side is a third of the screen width. It is measured once when the
 * adapter is built, and every holder applies it to its cover at construction and passes it again
 * when it loads the image. A row tap goes to onItemPositionClickListener, with the adapter
 * position, when that is set; otherwise it goes to onItemClickListener.
 */
package com.app.youzhuang.views.adapters

import android.app.Activity
import android.support.core.base.PageRecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.util.DisplayMetrics
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.app.youzhuang.R
import com.app.youzhuang.models.ProductArticle

import kotlinx.android.synthetic.main.item_article_product.view.*

class ProductArticleAdapter(view: RecyclerView, activity: Activity) :
    PageRecyclerAdapter<ProductArticle>(view, 10) {
    var widthItem: Int = 0

    init {
        val metrics = DisplayMetrics()
        activity.windowManager.defaultDisplay.getMetrics(metrics)
        // Example: a widthPixels of 1080 gives 360. Integer division drops any remainder. Holders
        // are created after this runs, so they never see the initial 0.
        widthItem = metrics.widthPixels / 3
    }

    var onItemClickListener: ((ProductArticle) -> Unit)? = null

    var onItemPositionClickListener: ((ProductArticle, Int) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(parent)
    }

    inner class ItemViewHolder(viewGroup: ViewGroup) :
        RecyclerHolder<ProductArticle>(viewGroup, R.layout.item_article_product) {

        override fun bind(item: ProductArticle) {
            super.bind(item)

            itemView.ivCover.loadImageResize(item.img, widthItem, R.dimen.size_4)

            itemView.tvTitle.text = item.title
            itemView.tvContent.text = item.content

            itemView.tvSource.text = item.source
        }

        init {
            itemView.ivCover.layoutParams.width = widthItem
            itemView.ivCover.layoutParams.height = widthItem
            itemView.setOnClickListener {
                if (onItemPositionClickListener != null) {
                    // item!! throws if the row is tapped while the holder has no bound item.
                    onItemPositionClickListener?.invoke(item!!, adapterPosition)
                } else {
                    onItemClickListener?.invoke(item!!)
                }
            }
        }
    }

    fun removeItem(pos: Int) {
        // The backing list shrinks before notifyItemRemoved, so RecyclerView sees the new count.
        // pos must be a valid index in that list, or removeAt throws.
        items().data.removeAt(pos)
        notifyItemRemoved(pos)
    }

}
