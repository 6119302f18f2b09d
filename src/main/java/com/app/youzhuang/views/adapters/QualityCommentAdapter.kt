/*
 * Shows pages of Review rows through PageRecyclerAdapter. Each row's width is the screen width
 * minus two margins and one padding. A row shows the author's avatar, rating, nickname and
 * comment. A tap on the row reports the adapter's whole data list with the tapped position. A tap
 * on the avatar reports only that review's mem_id.
 */
package com.app.youzhuang.views.adapters

import android.app.Activity
import android.support.core.base.PageRecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.util.DisplayMetrics
import android.view.ViewGroup
import android.widget.TextView
import com.app.youzhuang.extensions.setAvatarUser

import androidx.recyclerview.widget.RecyclerView

import com.app.youzhuang.R
import com.app.youzhuang.models.Review
import com.willy.ratingbar.ScaleRatingBar

import de.hdodenhof.circleimageview.CircleImageView

class QualityCommentAdapter(view: RecyclerView) : PageRecyclerAdapter<Review>(view, 4) {
    /**
     * Gets items().data and adapterPosition, which RecyclerView reports as NO_POSITION (−1) while
     * the row's position is unresolved.
     */
    var onItemClickListener: ((items: List<Review>, position: Int) -> Unit)? = null
    var onAvatarClickListener: ((memId: Int) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(parent)
    }

    inner class ItemViewHolder(viewGroup: ViewGroup) : RecyclerHolder<Review>(
        viewGroup,
        R.layout.item_quality_comment
    ) {
        init {
            itemView.setOnClickListener {
                onItemClickListener?.invoke(items().data, adapterPosition)
            }

            itemView.findViewById<CircleImageView>(R.id.ivAvatar).setOnClickListener {
                // Uses the review bound last; the !! throws if the avatar is tapped before any
                // bind.
                onAvatarClickListener?.invoke(item!!.mem_id)
            }
        }

        override fun bind(item: Review) {
            super.bind(item)
            // Screen width is read from the Activity's default display, so the holder's context
            // must be an Activity.
            val displayMetrics = DisplayMetrics()
            (itemView.context as Activity).windowManager.defaultDisplay.getMetrics(displayMetrics)
            val margin = itemView.context.resources.getDimension(R.dimen.size_16)
            val padding = itemView.context.resources.getDimension(R.dimen.size_28)
            // Example: 1080 − (48 + 84 + 48) = 900 px row width.
            val width = (displayMetrics.widthPixels - (margin + padding + margin)).toInt()

            // Host, path and file name are joined with no separator.
            val url = "https://api.app.example" + item.mem_headimg_path + item.mem_headimg_file
            itemView.findViewById<CircleImageView>(R.id.ivAvatar).setAvatarUser(url)
            itemView.findViewById<ScaleRatingBar>(R.id.ratingBar).rating = item.grade
            itemView.findViewById<TextView>(R.id.tvAuthor).text = item.mem_nick
            itemView.findViewById<TextView>(R.id.tvComment).text = item.content
            // Sets the row's own width on its existing layout params after the content is filled.
            itemView.layoutParams.width = width
        }
    }
}
