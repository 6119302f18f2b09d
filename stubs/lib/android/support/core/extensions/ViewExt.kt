// Stand-in for the unserved android.support.core library: shows or hides the soft keyboard.
package android.support.core.extensions

import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

fun EditText.showKeyboard(show: Boolean) {
    val manager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    if (show) manager.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
    else manager.hideSoftInputFromWindow(windowToken, 0)
}
