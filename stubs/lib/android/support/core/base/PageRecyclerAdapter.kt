// Stand-in for the unserved android.support.core library: a RecyclerAdapter that loads page after
// page. When the list is scrolled to its end and the last page came full, the load-more listener
// gets the next offset (the item count) and the next page number.
package android.support.core.base

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

abstract class PageRecyclerAdapter<T>(
    view: RecyclerView,
    private val pageSize: Int = 10,
    private val firstPage: Int = 0,
    staggered: Boolean = false
) : RecyclerAdapter<T>(view.also {
    if (staggered) it.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
}) {
    private var loading = false
    private var lastPageFull = false
    private var onLoadMoreListener: ((Int, Int) -> Unit)? = null

    init {
        view.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (!recyclerView.canScrollVertically(1)) loadMore()
            }
        })
    }

    fun setOnLoadMoreListener(listener: (Int, Int) -> Unit) {
        onLoadMoreListener = listener
    }

    fun setLoading(loading: Boolean) {
        this.loading = loading
    }

    fun loadMore() {
        if (loading || !lastPageFull || itemCount == 0) return
        loading = true
        onLoadMoreListener?.invoke(itemCount, firstPage + itemCount / pageSize)
    }

    override fun submit(list: List<T>?) {
        lastPageFull = (list?.size ?: 0) >= pageSize
        loading = false
        super.submit(list)
    }

    override fun clear() {
        lastPageFull = false
        super.clear()
    }
}
