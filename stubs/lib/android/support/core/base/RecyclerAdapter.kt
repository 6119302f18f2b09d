// Stand-in for the unserved android.support.core library: a list adapter that attaches itself to
// its RecyclerView (with a vertical list layout unless the view already has one).
package android.support.core.base

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class Items<T>(val data: MutableList<T>) {
    operator fun get(index: Int): T = data[index]
}

abstract class RecyclerAdapter<T>(view: RecyclerView) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val items = Items(ArrayList<T>())

    init {
        if (view.layoutManager == null) view.layoutManager = LinearLayoutManager(view.context)
        view.adapter = this
    }

    fun items(): Items<T> = items

    override fun getItemCount() = items.data.size

    /** Adds the list after the items already shown. */
    open fun submit(list: List<T>?) {
        if (list.isNullOrEmpty()) return
        val start = items.data.size
        items.data.addAll(list)
        notifyItemRangeInserted(start, list.size)
    }

    /** Shows the list in place of the items. */
    fun submitList(list: List<T>?) {
        items.data.clear()
        items.data.addAll(list ?: emptyList())
        notifyDataSetChanged()
    }

    open fun clear() {
        items.data.clear()
        notifyDataSetChanged()
    }

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as RecyclerHolder<T>).bind(items.data[position])
    }
}

open class RecyclerHolder<T>(parent: ViewGroup, @LayoutRes layoutId: Int) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
) {
    var item: T? = null
        private set

    open fun bind(item: T) {
        this.item = item
    }
}
