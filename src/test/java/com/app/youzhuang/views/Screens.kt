package com.app.youzhuang.views

import android.view.View
import android.view.View.MeasureSpec
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.Robolectric

fun startActivity(): AppCompatActivity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

/** Sets the view as the activity's content and lays it out at the screen's size. */
fun <V : View> AppCompatActivity.show(view: V): V {
    setContentView(view)
    return view.apply { layOut() }
}

fun View.layOut() {
    val metrics = resources.displayMetrics
    measure(MeasureSpec.makeMeasureSpec(metrics.widthPixels, MeasureSpec.EXACTLY),
        MeasureSpec.makeMeasureSpec(metrics.heightPixels, MeasureSpec.EXACTLY))
    layout(0, 0, metrics.widthPixels, metrics.heightPixels)
}

val View.screenWidth get() = resources.displayMetrics.widthPixels

fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

fun View.click(id: Int) = findViewById<View>(id).performClick()

/** The view of the row at position, after a layout pass. */
fun RecyclerView.row(position: Int): View {
    layOut()
    return findViewHolderForAdapterPosition(position)!!.itemView
}
