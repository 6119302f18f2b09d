/*
 * Opens ProductArticleFragment from the launched home screen through the ApiRule server and checks
 * its tabs, paging, refresh, empty state and links. Rows arrive ten per page. pull() triggers
 * SmartRefreshLayout's load more (true) or refresh (false), and waitRows polls until the list
 * reaches a size.
 */
package com.app.youzhuang.views.fragment

import android.support.core.functional.Navigable
import android.view.View
import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.ApiRule
import com.app.youzhuang.R
import com.app.youzhuang.launch
import com.app.youzhuang.screen
import com.app.youzhuang.views.*
import com.app.youzhuang.views.fragment.community.article.ProductArticleFragment
import com.app.youzhuang.views.fragment.webview.WebviewFragment
import com.app.youzhuang.waitFor
import com.google.android.material.tabs.TabLayout
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ProductArticleFragmentTest {
    @get:Rule val api = ApiRule()
    /**
     * Lazy, so the launch runs inside the test while the rule is active.
     */
    private val activity by lazy { api.launch() }
    private val list get() = activity.findViewById<RecyclerView>(R.id.rvArticle)
    private val refresh get() = activity.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
    private val none get() = activity.findViewById<View>(R.id.noneLayout).visibility

    private fun open(): RecyclerView {
        // The video play icon on the first screen opens the article list.
        activity.screen.requireView().click(R.id.ivVideoPlay)
        waitFor { activity.screen is ProductArticleFragment }
        waitRows(list, 10)
        return list
    }

    private fun first() = list.row(0).text(R.id.tvTitle)

    @Test
    fun tabsPageAndRefresh() {
        open()
        assertEquals("全部评测" to View.VISIBLE, activity.barTitle to activity.bar.findViewById<View>(R.id.btBack).visibility)
        assertEquals("水光精华视频12", first())
        // Load more adds the last two of twelve videos.
        pull(refresh, true)
        waitRows(list, 12)
        // Tab 1 switches to reviews and starts again at ten rows.
        activity.findViewById<TabLayout>(R.id.mTabLayout).getTabAt(1)!!.select()
        waitRows(list, 10)
        assertEquals("水光精华测评12", first())
        pull(refresh, true)
        waitRows(list, 12)
        pull(refresh, true) // offset 20: nothing more
        // With nothing more to load, the test waits for loading to end before checking that the
        // empty view stays hidden.
        waitFor { (activity.screen as ProductArticleFragment).viewModel.refreshLoading.value == false }
        assertEquals(View.GONE, none)
        // Refresh returns to the first page of ten.
        pull(refresh, false)
        waitRows(list, 10)
    }

    @Test
    fun emptyListShowsNoneLayout() {
        // A product with no articles leaves the list empty.
        ProductArticleFragment.show(activity.screen as Navigable, "无此品")
        waitFor { activity.screen is ProductArticleFragment && none == View.VISIBLE }
    }

    @Test
    fun linkOpensWebview() {
        open().row(0).performClick()
        waitFor { activity.screen is WebviewFragment }
        assertEquals("水光精华", activity.barTitle)
        // Row 0, video 12, opens its link in the web view under the product's name.
        assertEquals("https://m.app.example/video/12", shadowOf(activity.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        activity.back()
        // back returns to the article list and its title.
        assertTrue(activity.screen is ProductArticleFragment)
        assertEquals("全部评测", activity.barTitle)
    }
}
