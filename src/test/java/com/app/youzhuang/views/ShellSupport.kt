package com.app.youzhuang.views

import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.R
import com.app.youzhuang.views.activity.MainActivity
import com.app.youzhuang.waitFor
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import org.robolectric.Shadows.shadowOf
import java.time.Duration

val MainActivity.bar: View get() = findViewById(R.id.appActionBar)
val MainActivity.barTitle get() = bar.text(R.id.tvTitle)

/** Taps the bar's back and lets the screen change. */
fun MainActivity.back() {
    bar.click(R.id.btBack)
    shadowOf(Looper.getMainLooper()).idle()
}

/**
 * Once [layout] is idle, refreshes it (or, [up], loads more) by its autoRefresh/autoLoadMore, which
 * animate and reach the app's listener as a drag does; false when it would not start.
 */
fun pull(layout: SmartRefreshLayout, up: Boolean): Boolean {
    val looper = shadowOf(Looper.getMainLooper())
    waitFor { looper.idleFor(Duration.ofMillis(100)); layout.state == RefreshState.None }
    return (if (up) layout.autoLoadMore() else layout.autoRefresh()).also { looper.idleFor(Duration.ofSeconds(2)) }
}

/** Waits until [list] holds [count] rows. */
fun waitRows(list: RecyclerView, count: Int) = waitFor { list.adapter?.itemCount == count }
