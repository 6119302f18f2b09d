/*
 * Drives the main activity through moves between screens: from the product details page to the
 * rank list and its paging, to a member's profile from a review avatar, and to the sign-in
 * activity from the store button while logged out. Each test gets its own ApiRule, whose server
 * store it can reshape before the activity is first touched. After back navigation the tests check
 * that ProductDetailsFragment is shown again.
 */
package com.app.youzhuang.views.fragment

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.ApiRule
import com.app.youzhuang.R
import com.app.youzhuang.launch
import com.app.youzhuang.screen
import com.app.youzhuang.views.activity.LoginActivity
import com.app.youzhuang.views.*
import com.app.youzhuang.views.fragment.product.ProductDetailsFragment
import com.app.youzhuang.views.fragment.profile.UserInfoFragment
import com.app.youzhuang.views.fragment.rank.NewRankListFragment
import com.app.youzhuang.waitFor
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.GSON
import stubserver.Product

@RunWith(RobolectricTestRunner::class)
class ShellTest {
    @get:Rule val api = ApiRule()
    /**
     * Lazy, so a test can change the server's store first; the first read of activity is what
     * launches it.
     */
    private val activity by lazy { api.launch() }

    @Test
    fun rankListPagesAndBack() {
        // The seed has 3 products in sub-category 7: 10 more make a second page.
        val products = api.server.store.products as MutableList<Product>
        // Each copy goes through a JSON tree, so it gets its own d object and setting product_id
        // leaves products[1] untouched. Ids 7 to 16 give 10 copies, which makes 3 + 10 = 13 rows
        // in all.
        products += (7..16).map { GSON.fromJson(GSON.toJsonTree(products[1]), Product::class.java).apply { d.addProperty("product_id", it) } }
        activity.screen.requireView().click(R.id.btMore)
        waitFor { activity.screen is NewRankListFragment }
        val list = activity.findViewById<RecyclerView>(R.id.rvRank)
        waitRows(list, 10)
        assertEquals("排行榜", activity.barTitle)
        assertEquals("水光精华", list.row(0).text(R.id.tvProductName))
        val refresh = activity.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        // The first pull-up must report a load that takes the rows from 10 to 13; the second must
        // report none, as nothing is left.
        assertTrue(pull(refresh, true))
        waitRows(list, 13)
        assertFalse(pull(refresh, true))
        activity.back()
        assertTrue(activity.screen is ProductDetailsFragment)
        assertEquals("", activity.barTitle)
    }

    @Test
    fun userInfoShowsMember() {
        val comments = activity.findViewById<RecyclerView>(R.id.rvCommentProduct)
        waitFor { (comments.adapter?.itemCount ?: 0) > 0 }
        comments.row(0).click(R.id.ivAvatar)
        waitFor { activity.screen is UserInfoFragment }
        assertEquals("个人主页", activity.barTitle)
        assertEquals("会员 2", activity.screen.requireView().text(R.id.tvMember))
        activity.back()
        assertTrue(activity.screen is ProductDetailsFragment)
    }

    @Test
    fun storeWhileLoggedOutOpensLogin() {
        activity.screen.requireView().click(R.id.btAdd)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, intent.component!!.className)
        // Robolectric records the started intent instead of running it, so the test builds
        // LoginActivity from that intent itself.
        val login = Robolectric.buildActivity(LoginActivity::class.java, intent).setup().get()
        val root = login.findViewById<View>(android.R.id.content)
        val said = ArrayList<View>().apply { root.findViewsWithText(this, login.getString(R.string.login_stand_in), View.FIND_VIEWS_WITH_TEXT) }
        assertEquals(1, said.size)
        root.click(R.id.btClose)
        assertTrue(login.isFinishing)
    }
}
