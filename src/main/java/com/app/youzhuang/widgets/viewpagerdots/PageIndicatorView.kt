package com.app.youzhuang.widgets.viewpagerdots

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.app.youzhuang.R

/** A row of dots, one a page; the dot of the selected page is shown selected. */
class PageIndicatorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    /** Shows count dots with the first one selected. */
    fun initIndicator(count: Int) {
        removeAllViews()
        val size = resources.getDimensionPixelSize(R.dimen.size_6)
        val gap = resources.getDimensionPixelSize(R.dimen.size_4)
        repeat(count) {
            addView(View(context).apply { setBackgroundResource(R.drawable.selector_on_off) },
                LayoutParams(size, size).apply { setMargins(gap, 0, gap, 0) })
        }
        setSelectedPage(0)
    }

    fun setSelectedPage(index: Int) {
        for (i in 0 until childCount) getChildAt(i).isSelected = i == index
    }
}
