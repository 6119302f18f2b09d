package com.app.youzhuang.extensions

import android.app.Activity
import android.util.DisplayMetrics
import android.view.View
import android.widget.ImageView
import com.app.youzhuang.R
import com.bumptech.glide.Glide

fun View.show() {
    visibility = View.VISIBLE
}

fun View.hide() {
    visibility = View.GONE
}

/** Shows the view when visible is true, else hides it (GONE). */
fun show(visible: Boolean, view: View) = if (visible) view.show() else view.hide()

/** The width of the activity's display in pixels. */
fun deviceWidth(activity: Activity): Int {
    val metrics = DisplayMetrics()
    activity.windowManager.defaultDisplay.getMetrics(metrics)
    return metrics.widthPixels
}

/** Loads a user's picture; the default avatar stands while it loads and when it fails. */
fun ImageView.setAvatarUser(url: String?) {
    Glide.with(this).load(url)
        .placeholder(R.drawable.default_avatar)
        .error(R.drawable.default_avatar)
        .into(this)
}
