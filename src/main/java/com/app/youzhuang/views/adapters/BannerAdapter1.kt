/*
 * Adapts Banner models to the youth banner carousel. onCreateHolder inflates item_banner per
 * holder, onBindView fills it for each page, and setOnItemClickListener bridges the library's
 * banner listener to a plain Kotlin lambda.
 */
package com.app.youzhuang.views.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.R
import com.app.youzhuang.models.Banner
import com.app.youzhuang.widgets.image.AppImageView
import com.youth.banner.adapter.BannerAdapter

/** Banner images, with their titles when showTitle, cropped to fill when crop. */
class BannerAdapter1(private val context: Context, list: List<Banner>, private val showTitle: Boolean, private val crop: Boolean) :
    BannerAdapter<Banner, BannerAdapter1.BannerViewHolder>(list) {

    override fun onCreateHolder(parent: ViewGroup, viewType: Int) =
        BannerViewHolder(LayoutInflater.from(context).inflate(R.layout.item_banner, parent, false))

    override fun onBindView(holder: BannerViewHolder, data: Banner, position: Int, size: Int) {
        holder.ivBanner.scaleType = if (crop) ImageView.ScaleType.CENTER_CROP else ImageView.ScaleType.FIT_CENTER
        // img is appended directly to the fixed host, so it must start with a slash or the two
        // parts run together.
        holder.ivBanner.setImageUrl("https://api.app.example" + data.img)
        holder.tvTitle.text = data.title
        // The title text is set even when hidden; showTitle only decides visibility.
        holder.tvTitle.visibility = if (showTitle) View.VISIBLE else View.GONE
    }

    fun setOnItemClickListener(listener: (Banner, Int) -> Unit) {
        // Wraps the lambda so callers pass (banner, position) instead of implementing the
        // library's listener type.
        setOnBannerListener { data, position -> listener(data, position) }
    }

    class BannerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Both views are looked up once per holder, so binding does no findViewById.
         */
        val ivBanner: AppImageView = view.findViewById(R.id.ivBanner)
        val tvTitle: TextView = view.findViewById(R.id.tvTitle)
    }
}
