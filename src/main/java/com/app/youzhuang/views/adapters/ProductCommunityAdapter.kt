/*
 * Shows Community posts in item_product_community rows. Each row has the author's avatar and
 * nickname, a caption, a cover image, a view count and a heart state. The image URLs join a fixed
 * host with the item's path and file-name fields, separated by a slash. Each holder installs its
 * listeners once, at construction, and they read holder.item and holder.position at tap time, so
 * the callbacks follow whichever post is currently bound. A heart toggle reports the position and
 * the post idx, and a row tap reports the idx. A tap on the name or the avatar hands over the
 * whole Community.
 */
package com.app.youzhuang.views.adapters

import android.support.core.base.PageRecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.app.youzhuang.R
import com.app.youzhuang.extensions.setAvatarUser
import com.app.youzhuang.models.Community

import kotlinx.android.synthetic.main.item_product_community.view.*

class ProductCommunityAdapter(view: RecyclerView) :
    PageRecyclerAdapter<Community>(view, 10) {
    // The arguments are the holder position first, then the post idx. onItemPositionClickListener
    // takes them in the opposite order: idx first, then position.
    var onHeartClickListener: ((Int, Int) -> Unit)? = null
    var onItemClickListener: ((Int) -> Unit)? = null
    var onItemPositionClickListener: ((Int, Int) -> Unit)? = null
    var onUserClickListener: ((Community) -> Unit)? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(parent)
    }

    inner class ItemViewHolder(viewGroup: ViewGroup) :
        RecyclerHolder<Community>(viewGroup, R.layout.item_product_community) {

        override fun bind(item: Community) {
            super.bind(item)
            // The background is reset on every bind, so each row shows white whatever the view
            // held before.
            itemView.main.setBackgroundColor(
                ContextCompat.getColor(
                    itemView.context,
                    R.color.white
                )
            )
            val avatarUrl =
                "https://api.shop.example" + item.mem_FilePath + "/" + item.mem_SaveFileNm
            itemView.ivAvatar.setAvatarUser(avatarUrl)
            itemView.tvCaption.text = item.title
            itemView.tvName.text = item.mem_Nick
            itemView.tvLikeNumber.text = 1.toString()
            // A null or empty hit_cnt hides the view-count label instead of showing it blank.
            itemView.tvViewingNumber.visibility = if (item.hit_cnt.isNullOrEmpty()) View.GONE
            else View.VISIBLE
            itemView.tvViewingNumber.text = item.hit_cnt

            val url = "https://api.shop.example" + item.file_path + "/"
            // A null or empty file clears the cover, so a recycled row drops the image it last
            // showed.
            if (!item.file.isNullOrEmpty()) {
                itemView.ivCover.setImageUrl(url + item.file)
            } else {
                itemView.ivCover.setImageUrl(null)
            }
            // The like button's selection is set from is_heart on every bind, so a recycled row
            // never keeps the previous post's heart state.
            itemView.btLike.setSelector(item.is_heart)
            // This overwrites the value set earlier in bind. A null heart_cnt shows "0".
            itemView.tvLikeNumber.text = item.heart_cnt ?: "0"
        }

        inner class HeartClickListener(private var holder: ItemViewHolder) :
            (Boolean) -> Unit {
            /**
             * The toggled status is ignored. The callback learns only the position and idx, and
             * holder.item!! throws if no post is bound.
             */
            override fun invoke(status: Boolean) {
                onHeartClickListener?.invoke(holder.position, holder.item!!.idx)
            }
        }

        inner class ItemClickListener(private var holder: ItemViewHolder) :
            View.OnClickListener {
            override fun onClick(view: View) {
                // onItemPositionClickListener, which also receives the position, takes precedence. Only
                // one of the two callbacks fires.
                if (onItemPositionClickListener != null) {
                    onItemPositionClickListener?.invoke(holder.item!!.idx, holder.position)
                } else {
                    onItemClickListener?.invoke(holder.item!!.idx)
                }
            }
        }

        inner class UserClickListener(private var holder: ItemViewHolder) :
            View.OnClickListener {
            override fun onClick(view: View?) {
                // The whole Community is passed, so the receiver gets the member fields as well as
                // the idx.
                onUserClickListener?.invoke(holder.item!!)
            }
        }

        init {
            itemView.btLike.setListener(HeartClickListener(this))
            itemView.setOnClickListener(ItemClickListener(this))
            // The name and the avatar each get their own UserClickListener, and both end in
            // onUserClickListener.
            itemView.tvName.setOnClickListener(UserClickListener(this))
            itemView.ivAvatar.setOnClickListener(UserClickListener(this))
        }
    }

    fun removeItem(pos: Int) {
        // The list shrinks before the notification, so the count matches, and pos must index an
        // existing entry or removeAt throws.
        items().data.removeAt(pos)
        notifyItemRemoved(pos)
    }

}
