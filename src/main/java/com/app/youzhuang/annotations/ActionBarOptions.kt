package com.app.youzhuang.annotations

import androidx.annotation.StringRes

/** How the host's action bar looks while a screen shows: backgroundColor is "#RRGGBB" or "". */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class ActionBarOptions(
    @StringRes val title: Int = 0,
    val back: Boolean = false,
    val visible: Boolean = true,
    val visibleHome: Boolean = false,
    val backgroundColor: String = ""
)
