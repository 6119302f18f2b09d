package com.app.youzhuang.app

import android.app.Dialog
import android.content.Context
import android.view.Window
import androidx.fragment.app.Fragment

/** A plain dialog without a title bar; the fragment form takes the fragment's context. */
open class AppDialog(context: Context) : Dialog(context) {
    constructor(fragment: Fragment) : this(fragment.requireContext())

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
    }
}
