package com.app.youzhuang.widgets.viewpagerdots

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Lays items out page by page from left to right, rows × columns a page, filled row by row. A page
 * is as wide as the RecyclerView; a cell is a column's width and, unless the RecyclerView's height
 * is fixed, as tall as the first item shown.
 */
class HorizontalPageLayoutManager(private val rows: Int, private val columns: Int) :
    RecyclerView.LayoutManager() {
    private val perPage = rows * columns
    private var offsetX = 0

    private val pageWidth get() = width - paddingLeft - paddingRight
    private val pageCount get() = (itemCount + perPage - 1) / perPage

    override fun generateDefaultLayoutParams() = RecyclerView.LayoutParams(
        RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT
    )

    override fun isAutoMeasureEnabled() = true

    override fun canScrollHorizontally() = true

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        offsetX = offsetX.coerceIn(0, maxOffset())
        fill(recycler)
    }

    override fun scrollHorizontallyBy(
        dx: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State
    ): Int {
        val target = (offsetX + dx).coerceIn(0, maxOffset())
        val consumed = target - offsetX
        offsetX = target
        fill(recycler)
        return consumed
    }

    override fun scrollToPosition(position: Int) {
        offsetX = position / perPage * pageWidth
        requestLayout()
    }

    override fun computeHorizontalScrollOffset(state: RecyclerView.State) = offsetX

    override fun computeHorizontalScrollExtent(state: RecyclerView.State) = pageWidth

    override fun computeHorizontalScrollRange(state: RecyclerView.State) = pageCount * pageWidth

    private fun maxOffset() = maxOf(0, (pageCount - 1) * pageWidth)

    // Lays out again, from scratch, the items whose cells show in the window at offsetX.
    private fun fill(recycler: RecyclerView.Recycler) {
        detachAndScrapAttachedViews(recycler)
        val cellWidth = pageWidth / columns
        val pageHeight = height - paddingTop - paddingBottom
        val fixedHeight = heightMode == View.MeasureSpec.EXACTLY
        var cellHeight = if (fixedHeight) pageHeight / rows else 0
        for (position in 0 until itemCount) {
            val page = position / perPage
            val row = position % perPage / columns
            val left = paddingLeft + page * pageWidth + position % columns * cellWidth - offsetX
            if (left >= width || left + cellWidth <= 0) continue
            val child = recycler.getViewForPosition(position)
            addView(child)
            measureChildWithMargins(child, pageWidth - cellWidth, if (fixedHeight) pageHeight - cellHeight else 0)
            if (cellHeight == 0) cellHeight = getDecoratedMeasuredHeight(child)
            val top = paddingTop + row * cellHeight
            layoutDecoratedWithMargins(
                child, left, top, left + getDecoratedMeasuredWidth(child), top + getDecoratedMeasuredHeight(child)
            )
        }
        recycler.scrapList.toList().forEach { removeAndRecycleView(it.itemView, recycler) }
    }
}
