// Stand-in for the unserved android.support.core library: the layout a screen inflates.
package android.support.core.annotations

import androidx.annotation.LayoutRes

@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class LayoutId(@LayoutRes val value: Int)
