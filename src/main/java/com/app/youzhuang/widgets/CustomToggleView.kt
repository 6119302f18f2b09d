package com.app.youzhuang.widgets

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * An on/off button; the state is the view's selected state, so a selector drawable shows it. A tap
 * toggles it and reports the new state; a click listener set later takes the place of that.
 */
class CustomToggleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatImageView(context, attrs) {
    private var listener: ((Boolean) -> Unit)? = null

    init {
        setOnClickListener {
            setSelector(!isSelected)
            listener?.invoke(isSelected)
        }
    }

    fun setSelector(selected: Boolean) {
        isSelected = selected
    }

    fun setListener(listener: (Boolean) -> Unit) {
        this.listener = listener
    }
}
