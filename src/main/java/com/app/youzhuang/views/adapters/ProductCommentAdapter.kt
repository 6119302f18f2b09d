/*
 * Shows reviews through PageRecyclerAdapter, binds each row from its Review and forwards row taps
 * to listeners set by the screen or by ProductReplyDialog. A row counts as the user's own when its
 * username equals the one last passed to submit, so submit must carry the signed-in name.
 * updateLike and removeItem change rows in place after the server answers.
 */
package com.app.youzhuang.views.adapters

import android.app.Activity
import android.support.core.base.PageRecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.R
import com.app.youzhuang.extensions.setAvatarUser
import com.app.youzhuang.extensions.show
import com.app.youzhuang.models.Review
import kotlinx.android.synthetic.main.item_product_comment.view.*

/**
 * Reviews (or replies) of a product, page by page. The signed-in user's own rows offer delete,
 * the others report (when a report listener is set); a row with replies offers to open them.
 */
class ProductCommentAdapter(view: RecyclerView, private val activity: Activity) : PageRecyclerAdapter<Review>(view, 10) {
    // Starts as "none", so before the first submit no row is own unless a review's username is
    // itself "none".
    private var username = "none"
    // All listeners are optional; a tap with no listener set does nothing because of ?.invoke.
    private var onAvatarClickListener: ((Int) -> Unit)? = null
    private var onLoadMoreClickListener: ((Int, Review) -> Unit)? = null
    private var onHeartClickListener: ((Int, Int, Boolean) -> Unit)? = null
    private var onReplyClickListener: ((Int, Review, Int) -> Unit)? = null
    private var onDeleteClickListener: ((Int, Int) -> Unit)? = null
    private var onReportClickListener: ((Int, Review) -> Unit)? = null

    /** Adds a page; [username] is the signed-in user's, or "none". */
    fun submit(list: List<Review>?, username: String) {
        // Stored before the page is added, so the new rows bind with this username.
        this.username = username
        submit(list)
    }

    fun updateLike(position: Int, isHeart: Boolean, heartCnt: Int) {
        // Changes the stored review, then redraws only that row so its heart and count bind from
        // the new values.
        items()[position].is_heart = isHeart
        items()[position].heart_cnt = heartCnt
        notifyItemChanged(position)
    }

    fun removeItem(position: Int) {
        // The item is removed from the backing data before notifying, so the count matches. Later
        // rows shift up by one: removing 2 of 5 makes the old row 3 become row 2.
        items().data.removeAt(position)
        notifyItemRemoved(position)
    }

    fun setOnAvatarClickListener(listener: (memberId: Int) -> Unit) {
        onAvatarClickListener = listener
    }

    fun setOnLoadMoreClickListener(listener: (position: Int, review: Review) -> Unit) {
        onLoadMoreClickListener = listener
    }

    fun setOnHeartClickListener(listener: (position: Int, reviewId: Int, isLike: Boolean) -> Unit) {
        onHeartClickListener = listener
    }

    /** The last value is 1 when the row is the user's own, else 0. */
    fun setOnReplyClickListener(listener: (position: Int, review: Review, own: Int) -> Unit) {
        onReplyClickListener = listener
    }

    fun setOnDeleteClickListener(listener: (position: Int, reviewId: Int) -> Unit) {
        onDeleteClickListener = listener
    }

    fun setOnReportClickListener(listener: (position: Int, review: Review) -> Unit) {
        onReportClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = ItemViewHolder(parent)

    inner class ItemViewHolder(parent: ViewGroup) : RecyclerHolder<Review>(parent, R.layout.item_product_comment) {
        // Evaluated on each use, so it follows the latest username and the holder's current item.
        // A null item never counts as own, since username is a non-null String.
        private val own get() = item?.username == username

        init {
            // Listeners read item and adapterPosition at tap time, so a recycled holder acts on
            // the row it now shows.
            itemView.ivAvatar.setOnClickListener { onAvatarClickListener?.invoke(item!!.mem_id) }
            itemView.tvReplyCount.setOnClickListener { onLoadMoreClickListener?.invoke(adapterPosition, item!!) }
            // The heart shows the item's state, which changes once the server answers.
            itemView.btLike.setOnClickListener { onHeartClickListener?.invoke(adapterPosition, item!!.review_id, !item!!.is_heart) }
            itemView.btReply.setOnClickListener { onReplyClickListener?.invoke(adapterPosition, item!!, if (own) 1 else 0) }
            itemView.btDelete.setOnClickListener { onDeleteClickListener?.invoke(adapterPosition, item!!.review_id) }
            itemView.btReport.setOnClickListener { onReportClickListener?.invoke(adapterPosition, item!!) }
        }

        override fun bind(item: Review) {
            super.bind(item)
            itemView.ivAvatar.setAvatarUser("https://api.app.example" + item.mem_headimg_path + item.mem_headimg_file)
            itemView.tvName.text = item.mem_nick
            itemView.ratingBar.rating = item.grade
            // A reply to someone shows their nick before the content through reply_content_format;
            // otherwise the content is shown as it is.
            itemView.tvContent.text = if (item.reply_mem_nick == null) item.content
            else activity.getString(R.string.reply_content_format, item.reply_mem_nick, item.content)
            itemView.btLike.setSelector(item.is_heart)
            itemView.tvLikeNumber.text = item.heart_cnt.toString()
            itemView.tvReplyCount.text = activity.getString(R.string.reply_count_format, item.re_MemoCnt)
            // A zero reply count hides tvReplyCount, and with it the tap that opens the replies.
            show(item.re_MemoCnt > 0, itemView.tvReplyCount)
            show(own, itemView.btDelete)
            // Own rows show delete and never report. Other rows show report only if a report
            // listener was set before they bound.
            show(!own && onReportClickListener != null, itemView.btReport)
        }
    }
}
