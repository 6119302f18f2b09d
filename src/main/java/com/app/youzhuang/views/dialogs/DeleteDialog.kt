/*
 * A confirm dialog with three show overloads that narrow to one. The short forms fill in the
 * default message and confirm text; the full form sets both texts, cancel visibility and
 * cancelability, then shows.
 */
package com.app.youzhuang.views.dialogs

import android.content.Context
import android.content.DialogInterface
import android.view.View
import androidx.annotation.StringRes
import com.app.youzhuang.R
import com.app.youzhuang.app.AppDialog
import kotlinx.android.synthetic.main.dialog_delete.*

/** Asks to confirm; the callback runs (with BUTTON_POSITIVE) only when confirmed. */
class DeleteDialog(context: Context) : AppDialog(context) {
    init {
        setContentView(R.layout.dialog_delete)
        // Cancel only dismisses and never runs the callback.
        btCancel.setOnClickListener { dismiss() }
    }

    fun show(function: (Int) -> Unit) = show(R.string.text_delete_a_comment, function)

    fun show(@StringRes message: Int, function: (Int) -> Unit) = show(message, R.string.text_delete, function = function)

    fun show(@StringRes message: Int, @StringRes confirm: Int, showCancel: Boolean = true, cancelable: Boolean = true,
             function: (Int) -> Unit) {
        tvMessage.setText(message)
        btConfirm.setText(confirm)
        btCancel.visibility = if (showCancel) View.VISIBLE else View.GONE
        setCancelable(cancelable)
        // The confirm listener is replaced on each show, so only the latest callback runs. dismiss
        // comes first so the dialog is gone before the callback acts.
        btConfirm.setOnClickListener {
            dismiss()
            function(DialogInterface.BUTTON_POSITIVE)
        }
        show()
    }
}
