package com.app.youzhuang.widgets.image

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import com.app.youzhuang.R
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

/** An ImageView that loads image URLs with Glide. */
class AppImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatImageView(context, attrs) {
    /** The URL of the last load asked for, null before the first. */
    var url: String? = null
        private set

    fun setImageUrl(url: String?) {
        load(url).into(this)
    }

    /** Shows the placeholder while the image loads and when it fails. */
    fun setImageUrlHolder(url: String?, @DrawableRes placeholderRes: Int) {
        load(url).placeholder(placeholderRes).error(placeholderRes).into(this)
    }

    /** Loads the image cropped to a size × size square with corners rounded by radiusRes. */
    fun loadImageResize(url: String?, size: Int, @DimenRes radiusRes: Int = R.dimen.size_6) {
        val radius = resources.getDimensionPixelSize(radiusRes)
        load(url).override(size).transform(CenterCrop(), RoundedCorners(radius)).into(this)
    }

    private fun load(url: String?): RequestBuilder<Drawable> {
        this.url = url
        return Glide.with(this).load(url)
    }
}
