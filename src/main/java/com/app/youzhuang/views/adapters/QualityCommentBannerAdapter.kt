/*
 * Feeds a fixed list of Review into a banner carousel. onCreateHolder inflates the banner item
 * layout, and BannerViewHolder looks up its five views once. onBindView fills those views for each
 * shown review and rewires the avatar tap so it reports that review. Only the avatar responds to
 * taps, not the rest of the card.
 */
package com.app.youzhuang.views.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.app.youzhuang.R
import com.app.youzhuang.extensions.setAvatarUser
import com.app.youzhuang.models.Review
import com.willy.ratingbar.ScaleRatingBar
import com.youth.banner.adapter.BannerAdapter

import de.hdodenhof.circleimageview.CircleImageView

class QualityCommentBannerAdapter(val context: Context?, val list: List<Review>) :
    BannerAdapter<Review, QualityCommentBannerAdapter.BannerViewHolder>(list) {
    /**
     * Gets the review whose avatar was tapped; while null, taps do nothing.
     */
    var onItemClickListener: ((item: Review) -> Unit)? = null

    override fun onBindView(holder: BannerViewHolder, data: Review, position: Int, size: Int) {
        // The listener is replaced on every bind, so a reused holder reports the review it now
        // shows.
        holder.ivAvatar.setOnClickListener {
            onItemClickListener?.invoke(data)
        }

        // Host, path and file name are joined with no separator, as in the other review adapters.
        val url = "https://api.app.example" + data.mem_headimg_path + data.mem_headimg_file
        holder.ivAvatar.setAvatarUser(url)
        holder.ratingBar.rating = data.grade
        // The label view shows the reviewer's mem_skin_type.
        holder.tvLable.text = data.mem_skin_type
        holder.tvAuthor.text = data.mem_nick
        holder.tvComment.text = data.content
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): BannerViewHolder? {
        val view = LayoutInflater.from(context).inflate(R.layout.item_quality_comment_banner, parent, false)
        return BannerViewHolder(view)
    }

    class BannerViewHolder(viewGroup: View) : RecyclerView.ViewHolder(viewGroup) {
        /**
         * Each lookup runs once when the holder is built, and every id must exist in the inflated
         * layout for these non-null fields.
         */
        var ivAvatar: CircleImageView = viewGroup.findViewById(R.id.ivAvatar)
        var tvAuthor: TextView = viewGroup.findViewById(R.id.tvAuthor)
        var tvLable: TextView = viewGroup.findViewById(R.id.tvLable)
        var tvComment: TextView = viewGroup.findViewById(R.id.tvComment)
        var ratingBar: ScaleRatingBar = viewGroup.findViewById(R.id.ratingBar)
    }
}
