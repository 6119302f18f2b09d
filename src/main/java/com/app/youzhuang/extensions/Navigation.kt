package com.app.youzhuang.extensions

import android.os.Bundle
import android.support.core.functional.Navigable
import com.app.youzhuang.views.activity.MainActivity

/** Opens the destination [id] (an R.id of MainActivity's destinations) with [args]. */
fun Navigable.navigate(id: Int, args: Bundle? = null) {
    (getActivity() as MainActivity).navigate(id, args)
}
