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

    fun showRightImg(@DrawableRes image: Int) {
        ivRight.setImageResource(image)
        ivRight.visibility = View.VISIBLE
    }

    fun hideRightImg() {
        ivRight.visibility = View.GONE
    }

    fun setRightImageTint(@ColorRes color: Int) {
        ivRight.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(context, color))
    }

    fun setOnRightImageClickListener(listener: (View) -> Unit) {
        ivRight.setOnClickListener(listener)
    }
}
