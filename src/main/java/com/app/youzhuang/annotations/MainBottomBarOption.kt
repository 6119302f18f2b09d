package com.app.youzhuang.annotations

/** Whether the host's bottom bar shows while a screen shows. */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class MainBottomBarOption(val visible: Boolean = true)
