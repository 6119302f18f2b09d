package com.app.youzhuang.widgets

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.app.youzhuang.R
import kotlinx.android.synthetic.main.layout_app_action_bar.view.*

/** The host's bar: back, title, home and one image button on the right. */
class AppActionBar(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    init {
        inflate(context, R.layout.layout_app_action_bar, this)
        btBack.setOnClickListener { (context as Activity).onBackPressed() }
    }

    fun setTitle(title: CharSequence?) {
        tvTitle.text = title
    }

    fun showBack(show: Boolean) {
        btBack.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun showHome(show: Boolean, onHome: () -> Unit) {
        btHome.visibility = if (show) View.VISIBLE else View.GONE
        btHome.setOnClickListener { onHome() }
    }

    /**
     * The right image as one screen set it: its picture, tint and tap. The bar shows the record it
     * holds; each screen hands in its own when it comes to the front, so what it set shows again.
     */
    class RightImage {
        @DrawableRes var image = 0
        @ColorRes var tint = 0
        var listener: OnClickListener? = null
    }

    var rightImage = RightImage()
        set(value) {
            field = value
            ivRight.setImageResource(value.image)
            ivRight.imageTintList = if (value.tint == 0) null
                else ColorStateList.valueOf(ContextCompat.getColor(context, value.tint))
            ivRight.setOnClickListener(value.listener)
            ivRight.visibility = if (value.image != 0) View.VISIBLE else View.GONE
        }

    fun showRightImg(@DrawableRes image: Int) {
        rightImage = rightImage.apply { this.image = image }
    }

    fun setRightImageTint(@ColorRes color: Int) {
        rightImage = rightImage.apply { tint = color }
    }

    fun setOnRightImageClickListener(listener: (View) -> Unit) {
        rightImage = rightImage.apply { this.listener = OnClickListener(listener) }
    }
}
