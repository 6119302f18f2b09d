/*
 * Walks product 1's comment list in MainActivity through the real views and the ApiRule server:
 * sorting, tabs, paging, likes, inline and dialog replies, and deletes with confirmation. open
 * signs in when asked, launches the product and taps into the list. The helpers then poll with
 * waitFor, driving the main looper, until the rows match. Rows are read through row(), which lays
 * the list out before finding a holder, so positions can be read right after the data changes.
 */
package com.app.youzhuang.views

import android.os.Looper.getMainLooper
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo.IME_ACTION_SEND
import android.widget.EditText
import android.widget.Spinner
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.app.youzhuang.ApiRule
import com.app.youzhuang.R
import com.app.youzhuang.launch
import com.app.youzhuang.screen
import com.app.youzhuang.views.activity.LoginActivity
import com.app.youzhuang.views.activity.MainActivity
import com.app.youzhuang.views.fragment.product.CommentListFragment
import com.app.youzhuang.waitFor
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CommentListFragmentTest {
    @get:Rule val api = ApiRule()
    private lateinit var a: MainActivity
    /**
     * These getters look the views up on each use because a is only set in open.
     */
    private val rv get() = a.findViewById<RecyclerView>(R.id.rvComment)
    private val box get() = a.findViewById<View>(R.id.layoutReplyComment)
    private val et get() = a.findViewById<EditText>(R.id.etReplyComment)

    /** Opens product 1's comment list from its screen, signed in as [member]. */
    private fun open(member: Int? = null) {
        member?.let { api.login(it) }
        a = api.launch(1)
        a.findViewById<View>(R.id.tvAllComment).performClick()
        // The first page holds ten comments.
        waitFor { a.screen is CommentListFragment && n(rv) == 10 }
    }

    private fun n(list: RecyclerView) = list.adapter!!.itemCount
    /**
     * Advances the paused main looper by 50 ms, so posted work and animations run between checks.
     */
    private fun frames() = shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50))
    /**
     * Also checks the first row, so a stale list of the same size does not pass.
     */
    private fun shows(count: Int, first: String) = waitFor { frames(); n(rv) == count && rv.row(0).text(R.id.tvContent) == first }
    private fun tab(i: Int) = a.findViewById<TabLayout>(R.id.mTabLayout).getTabAt(i)!!.view.performClick()
    /**
     * Robolectric hands out each started intent once, so each call sees the next launch.
     */
    private fun started() = shadowOf(a).nextStartedActivity?.component?.className
    private fun tapInDialog(button: Int) = ShadowDialog.getLatestDialog().findViewById<View>(button).performClick()

    @Test fun sortAndTabsReloadByOrderAndType() {
        open(1)
        assertEquals("质地清爽，吸收快", rv.row(0).text(R.id.tvContent))
        a.findViewById<Spinner>(R.id.spSort).setSelection(1)
        shows(10, "油皮也不闷")
        // Tabs 1 and 2 narrow the list to 4 and 6 comments.
        tab(1); shows(4, "油皮也不闷")
        tab(2); shows(6, "油皮也不闷")
        tab(3); shows(6, "味道偏重")
    }

    @Test fun scrollToEndLoadsNextOffsetPullRefreshesFirstPage() {
        open()
        // One huge scroll reaches the end and asks for the next offset, which adds 3 rows for 13.
        rv.scrollBy(0, 100_000)
        waitFor { n(rv) == 13 }
        rv.scrollBy(0, 100_000)
        assertEquals("保湿不错", rv.row(12).text(R.id.tvContent))
        // The refresh listener is private, so reflection fetches it and calls it as a finished
        // pull would.
        val f = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (f.get(a.findViewById(R.id.refreshLayout)) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        waitFor { n(rv) == 10 }
    }

    @Test fun signedOutLikeAndReportOpenSignInSignedInLikeCounts() {
        open()
        rv.row(0).click(R.id.btLike)
        // When signed out, a like opens LoginActivity and the button stays unselected.
        assertEquals(LoginActivity::class.java.name to false, started() to rv.row(0).findViewById<View>(R.id.btLike).isSelected)
        rv.row(0).click(R.id.btReport)
        assertEquals(LoginActivity::class.java.name, started())
        api.login(2)
        rv.row(0).click(R.id.btLike)
        // Signed in as member 2, the first comment's count rises to 4.
        waitFor { rv.row(0).text(R.id.tvLikeNumber) == "4" }
    }

    @Test fun inlineReplyNamesAuthorSendsAndLeavesOnBackOrFocusLoss() {
        open(3)
        rv.row(0).click(R.id.btReply)
        // The reply box names Lily, the author of row 0.
        assertEquals(View.VISIBLE to "回复 Lily", box.visibility to et.hint)
        et.setText("用多久了")
        et.onEditorAction(IME_ACTION_SEND)
        // Sending adds to row 0's reply count, and the page stays at ten rows.
        waitFor { n(rv) == 10 && rv.row(0).text(R.id.tvReplyCount) == "2条回复" }
        assertEquals(View.GONE to "回复", box.visibility to et.hint)
        rv.row(1).click(R.id.btReply)
        // A back key before the IME, and later a loss of focus, each close the box and reset the
        // hint.
        et.dispatchKeyEventPreIme(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        assertEquals(View.GONE to "回复", box.visibility to et.hint)
        rv.row(1).click(R.id.btReply)
        et.clearFocus()
        assertEquals(View.GONE to "回复", box.visibility to et.hint)
    }

    @Test fun replyDialogRepliesLikesAndDeletesOnConfirm() {
        open(1)
        rv.row(1).click(R.id.tvReplyCount)
        val d = ShadowDialog.getLatestDialog().window!!.decorView
        val replies = d.findViewById<RecyclerView>(R.id.rvReply)
        waitFor { n(replies) == 2 }
        // The second reply hides its report button.
        assertEquals(View.GONE, replies.row(1).findViewById<View>(R.id.btReport).visibility)
        assertEquals("回复 Lily", d.findViewById<EditText>(R.id.etReply).hint)
        d.findViewById<EditText>(R.id.etReply).setText("链接+1")
        d.click(R.id.btSend)
        // The new reply raises both the dialog's list and its header to 3.
        waitFor { n(replies) == 3 && d.text(R.id.tvTopicReplyCount) == "3条回复" }
        d.click(R.id.btTopicLike)
        waitFor { d.text(R.id.tvTopicLikeNumber) == "1" }
        replies.row(0).click(R.id.btDelete)
        tapInDialog(R.id.btConfirm)
        waitFor { n(replies) == 2 && d.text(R.id.tvTopicReplyCount) == "2条回复" }
        // Row 1 in the list mirrors the dialog's final counts: 2 replies and 1 like.
        assertEquals(listOf("2条回复", "1"), listOf(R.id.tvReplyCount, R.id.tvLikeNumber).map(rv.row(1)::text))
    }

    @Test fun ownReviewDeletedOnConfirmOnlyAnothersReportedAndGone() {
        open(1)
        tab(3); shows(6, "味道偏重")
        rv.row(0).click(R.id.btDelete)
        // Cancel leaves row 0 in place.
        tapInDialog(R.id.btCancel)
        rv.row(1).click(R.id.btReport)
        // Reporting another member's review removes it, so 6 rows become 5.
        shows(5, "味道偏重")
        rv.row(0).click(R.id.btDelete)
        tapInDialog(R.id.btConfirm)
        // A confirmed delete of the member's own review leaves 4 rows, led by 有点黏.
        shows(4, "有点黏")
    }
}
