/*
 * Shows community posts as cards in a RecyclerView backed by a paging base adapter, with each
 * cover sized from the screen width computed once at construction. The holder reads the shared
 * widthItem and the isFixedHeight flag while binding, so every cell of one adapter gets the same
 * cover size and loading mode. Taps on a cell, its like toggle, its name and its avatar are
 * forwarded through nullable callback fields that callers assign after creation, and a tap does
 * nothing while its callback is unset.
 */
package com.app.youzhuang.views.adapters

import android.app.Activity
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.app.youzhuang.extensions.setAvatarUser
import com.app.youzhuang.R
import com.app.youzhuang.models.Community
import com.app.youzhuang.widgets.CustomToggleView
import com.app.youzhuang.widgets.image.AppImageView

import de.hdodenhof.circleimageview.CircleImageView

import android.support.core.base.PageRecyclerAdapter
import android.support.core.base.RecyclerHolder

class StaggeredGridAdapter(view: RecyclerView,
                           activity: Activity,
                           val isFixedHeight: Boolean = false)
    : PageRecyclerAdapter<Community>(view, 2, 0, true) {

    /**
     * Receives the adapter position of the tapped cell.
     */
    var onItemClickListener: ((Int) -> Unit)? = null
    var onItemPositionClickListener: ((Int, Int) -> Unit)? = null
    /**
     * Receives the position, then 1 when the toggle becomes selected or 0 when it is cleared.
     */
    var onHeartClickListener: ((Int, Int) -> Unit)? = null
    var onUserClickListener: ((Community) -> Unit)? = null
    /**
     * Pixel width of one cover, assigned in init and read by every bind.
     */
    var widthItem: Int = 0

    init {
        // Two columns with three gaps of size_6 across the screen width
        val metrics = DisplayMetrics()
        activity.windowManager.defaultDisplay.getMetrics(metrics)
        // Example: a 1080 px wide screen with size_6 of 18 px gives (1080 - 54) / 2 = 513, and the
        // integer division drops an odd leftover pixel.
        widthItem = (metrics.widthPixels - activity.resources.getDimensionPixelOffset(R.dimen.size_6) * 3) / 2
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(parent)
    }

    /**
     * Removes the item from the backing list and notifies only that slot, so the remaining cells
     * animate into place; pos must be a valid index or removeAt throws IndexOutOfBoundsException.
     */
    fun removeItem(pos: Int) {
        items().data.removeAt(pos)
        notifyItemRemoved(pos)
    }

    inner class ItemViewHolder(parent: ViewGroup)
        : RecyclerHolder<Community>(parent, R.layout.item_community) {

        init {
            itemView.findViewById<CustomToggleView>(R.id.btLike).setListener { isSelected ->
                onHeartClickListener?.invoke(adapterPosition, if (isSelected) 1 else 0)
            }
            itemView.setOnClickListener {
                onItemClickListener?.invoke(adapterPosition)
            }
            itemView.findViewById<TextView>(R.id.tvName).setOnClickListener {
                // The item is looked up at click time, so it follows removals made after binding;
                // a holder with no position (being removed) reports nothing.
                if (adapterPosition != RecyclerView.NO_POSITION) onUserClickListener?.invoke(items().data[adapterPosition])
            }
            itemView.findViewById<CircleImageView>(R.id.ivAvatar).setOnClickListener {
                if (adapterPosition != RecyclerView.NO_POSITION) onUserClickListener?.invoke(items().data[adapterPosition])
            }
        }

        override fun bind(item: Community) {
            super.bind(item)
            val url =  "https://api.app.example"+item.mem_FilePath+"/" + item.mem_SaveFileNm

            itemView.findViewById<CircleImageView>(R.id.ivAvatar).setAvatarUser(url)



            itemView.findViewById<TextView>(R.id.tvCaption).text = item.title

            itemView.findViewById<TextView>(R.id.tvName).text = item.mem_Nick

            itemView.findViewById<TextView>(R.id.tvLikeNumber).text = (1).toString()

            itemView.findViewById<AppImageView>(R.id.ivCover).layoutParams.width = widthItem
            // The cover is a widthItem square, or with isFixedHeight its height is the size_180
            // dimension truncated to whole pixels.
            itemView.findViewById<AppImageView>(R.id.ivCover).layoutParams.height = if (!isFixedHeight) widthItem
            else itemView.context.resources.getDimension(R.dimen.size_180).toInt()

            // Because isFixedHeight is fixed for the adapter, either every cell gets this scale
            // type or none does.
            if (isFixedHeight) itemView.findViewById<AppImageView>(R.id.ivCover).scaleType = ImageView.ScaleType.CENTER_INSIDE


            // A null or empty hit_cnt hides the view count entirely instead of showing zero.
            itemView.findViewById<TextView>(R.id.tvViewingNumber).visibility = if (item.hit_cnt.isNullOrEmpty()) View.GONE else View.VISIBLE
            itemView.findViewById<TextView>(R.id.tvViewingNumber).text = item.hit_cnt

            val filePath = "https://api.app.example"+item.file_path+"/"

            // With no file the cover is cleared, so a recycled cell drops the image it last showed.
            if (!item.file.isNullOrEmpty()) {
                // Fixed-height cells load the full URL directly, while square cells also pass
                // widthItem to the loader.
                if (isFixedHeight) {
                    itemView.findViewById<AppImageView>(R.id.ivCover).setImageUrl(filePath + item.file)
                } else {
                    itemView.findViewById<AppImageView>(R.id.ivCover).loadImageResize(filePath+item.file, widthItem)
                }
            } else {
                itemView.findViewById<AppImageView>(R.id.ivCover).setImageUrl(null)
            }


            itemView.findViewById<CustomToggleView>(R.id.btLike).setSelector(item.is_heart)
            // A missing heart_cnt shows as "0".
            itemView.findViewById<TextView>(R.id.tvLikeNumber).text = item.heart_cnt ?: "0"
        }
    }


}
