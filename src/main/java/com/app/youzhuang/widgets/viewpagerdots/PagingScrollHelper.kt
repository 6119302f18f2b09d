package com.app.youzhuang.widgets.viewpagerdots

import androidx.recyclerview.widget.RecyclerView
import kotlin.math.roundToInt

/**
 * Makes a RecyclerView scroll a page (its width, or its height when its layout manager scrolls
 * vertically) at a time: a fling goes on to the next or previous page, a slow drag settles on the
 * nearest one. The listener hears the page each time the list comes to rest on one.
 */
class PagingScrollHelper {
    interface onPageChangeListener {
        fun onPageChange(index: Int)
    }

    private var recyclerView: RecyclerView? = null
    private var listener: onPageChangeListener? = null
    private var horizontal = true
    private var dragStartPage = 0

    val pageCount: Int
        get() {
            val extent = extent()
            return if (extent > 0) (range() + extent - 1) / extent else 0
        }

    fun setUpRecycleView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
        recyclerView.onFlingListener = object : RecyclerView.OnFlingListener() {
            override fun onFling(velocityX: Int, velocityY: Int): Boolean {
                val velocity = if (horizontal) velocityX else velocityY
                return scrollToPage(dragStartPage + if (velocity > 0) 1 else -1)
            }
        }
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) dragStartPage = nearestPage()
                if (newState != RecyclerView.SCROLL_STATE_IDLE) return
                val page = nearestPage()
                if (!scrollToPage(page)) listener?.onPageChange(page)
            }
        })
        updateLayoutManger()
    }

    fun setOnPageChangeListener(listener: onPageChangeListener) {
        this.listener = listener
    }

    /** Reads the scroll direction again after the RecyclerView's layout manager changed. */
    fun updateLayoutManger() {
        horizontal = recyclerView?.layoutManager?.canScrollHorizontally() ?: true
    }

    fun scrollToPosition(position: Int) {
        recyclerView?.scrollToPosition(position)
    }

    // False when no scroll starts: the list rests on the page already, or cannot move towards it.
    private fun scrollToPage(page: Int): Boolean {
        val view = recyclerView ?: return false
        val distance = page.coerceIn(0, maxOf(0, pageCount - 1)) * extent() - offset()
        val canMove = if (horizontal) view.canScrollHorizontally(distance) else view.canScrollVertically(distance)
        if (distance == 0 || !canMove) return false
        if (horizontal) view.smoothScrollBy(distance, 0) else view.smoothScrollBy(0, distance)
        return true
    }

    private fun nearestPage() = extent().let { if (it > 0) (offset().toFloat() / it).roundToInt() else 0 }

    private fun offset() = recyclerView?.run {
        if (horizontal) computeHorizontalScrollOffset() else computeVerticalScrollOffset()
    } ?: 0

    private fun extent() = recyclerView?.run {
        if (horizontal) computeHorizontalScrollExtent() else computeVerticalScrollExtent()
    } ?: 0

    private fun range() = recyclerView?.run {
        if (horizontal) computeHorizontalScrollRange() else computeVerticalScrollRange()
    } ?: 0
}
