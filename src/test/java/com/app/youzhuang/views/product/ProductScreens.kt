package com.app.youzhuang.views.product

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.ApiRule
import com.app.youzhuang.R.id.*
import com.app.youzhuang.launch
import com.app.youzhuang.screen
import com.app.youzhuang.views.activity.LoginActivity
import com.app.youzhuang.views.activity.MainActivity
import com.app.youzhuang.views.adapters.page
import com.app.youzhuang.views.dialogs.ProductReplyDialog
import com.app.youzhuang.views.dialogs.QualityCommentDialog
import com.app.youzhuang.views.fragment.product.IngredientDetailsFragment
import com.app.youzhuang.views.fragment.product.ProductDetails1Fragment
import com.app.youzhuang.views.layOut
import com.app.youzhuang.waitFor
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.youth.banner.Banner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** The stand-in server's data (to shape a case, or read what a request did). */
val ApiRule.store get() = server.store

/** Launches on product [from] and opens its recommendation [position] on the twin screen. */
fun ApiRule.openTwin(from: Int, position: Int) = launch(from).apply {
    waitFor { row(rvProductForYou, position) != null }
    row(rvProductForYou, position)!!.performClick()
    waitScreen<ProductDetails1Fragment>()
    waitFor { text(tvProductName).isNotEmpty() }
}

/** The screen's view [id], the bottom bar's first (quality review rows hold a tvComment too). */
fun MainActivity.view(id: Int): View = screen.requireView().run { findViewById<View>(layoutFunction)?.findViewById(id) ?: findViewById(id) }
fun MainActivity.text(id: Int) = (view(id) as TextView).text.toString()
fun MainActivity.tap(id: Int) = view(id).performClick()
fun MainActivity.list(id: Int) = view(id) as RecyclerView
fun MainActivity.count(id: Int) = list(id).adapter!!.itemCount
/** Row [position] of list [id] after a layout pass, null while there is none. */
fun MainActivity.row(id: Int, position: Int) = list(id).run { layOut(); findViewHolderForAdapterPosition(position)?.itemView }
fun MainActivity.rowText(id: Int, position: Int, child: Int) = row(id, position)?.findViewById<TextView>(child)?.text?.toString()
fun MainActivity.tapIn(id: Int, position: Int, child: Int) = row(id, position)!!.findViewById<View>(child).performClick()

/** Waits until the host shows a [T]. */
inline fun <reified T> MainActivity.waitScreen() = waitFor { screen is T && screen.view != null }.let { screen as T }

/** Runs what the main looper holds, moving its clock on by [ms]. */
fun idle(ms: Long = 0) = ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS)

/** Whether the last thing this screen started was the sign-in stand-in. */
fun MainActivity.startedLogin() = shadowOf(this).nextStartedActivity?.component?.className == LoginActivity::class.java.name

/** Confirms the dialog shown last (DeleteDialog). */
fun confirm() = ShadowDialog.getLatestDialog().findViewById<View>(btConfirm).performClick().also { idle() }

/** Pulls the page up for the next community posts and waits until they are in. */
fun MainActivity.loadMore() {
    val layout = view(refreshLayout) as SmartRefreshLayout
    layout.autoLoadMore()
    waitFor { idle(100); layout.state == RefreshState.None }
}

/** Opens the replies of review row [position]; gives the dialog and its list once [count] are in. */
fun MainActivity.replies(position: Int, count: Int): Pair<ProductReplyDialog, RecyclerView> {
    tapIn(rvCommentProduct, position, tvReplyCount)
    val dialog = ShadowDialog.getLatestDialog() as ProductReplyDialog
    val list = dialog.findViewById<RecyclerView>(rvReply)
    waitFor { list.adapter!!.itemCount == count }
    return dialog to list
}

/** Replies to review row [position] from the page's box by the keyboard; gives its hint, the bar's visibility. */
fun MainActivity.replyInline(position: Int, text: String): Pair<CharSequence, Int> {
    tapIn(rvCommentProduct, position, btReply)
    val box = view(etReplyComment) as EditText
    val shown = box.hint to view(layoutFunction).visibility
    box.setText(text)
    box.onEditorAction(EditorInfo.IME_ACTION_SEND)
    return shown
}

/** Taps quality review row [position]; gives the page the quality dialog shows then. */
fun MainActivity.openQualityReview(position: Int): View {
    row(rvCommentQuality, position)!!.performClick()
    idle(100)
    return (ShadowDialog.getLatestDialog() as QualityCommentDialog).findViewById<Banner<*, *>>(mBanner).page()
}

/** Replies to review row [position], which has [count] replies, in its dialog, then closes it. */
fun MainActivity.replyInDialog(position: Int, count: Int) {
    val (dialog, replies) = replies(position, count)
    dialog.findViewById<EditText>(etReply).setText("好用")
    dialog.findViewById<View>(btSend).performClick()
    waitFor { replies.adapter!!.itemCount == count + 1 }
    dialog.dismiss()
}

/** Opens the ingredients, goes back to the analysis; gives the section's top and the page's scroll. */
fun MainActivity.backToAnalysis(): Pair<Int, Int> {
    tap(tvViewIngredient)
    waitScreen<IngredientDetailsFragment>()
    tap(btAnalysis)
    waitFor { screen !is IngredientDetailsFragment }
    idle()
    return view(layoutComponentAnalytical).top to view(scrollView).scrollY
}
