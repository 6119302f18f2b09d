/*
 * Checks ProductDetailsFragment as launched on a product: what it shows from the server store, and
 * where each tap leads. Taps that need a member (store, write a review, like) first start the
 * sign-in activity; the test then signs a member in through the rule and taps again. After each
 * action the test waits for the screen, then reads the store or the app's event LiveData to see
 * what the requests did. Row 0 of the review list is review 13 and row 1 is review 12, as the
 * report and delete tests show.
 */
package com.app.youzhuang.views.product

import android.graphics.Color
import android.support.core.functional.Navigable
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.app.youzhuang.*
import com.app.youzhuang.R.id.*
import com.app.youzhuang.views.adapters.page
import com.app.youzhuang.views.*
import com.app.youzhuang.views.fragment.community.ReportCommentFragment
import com.app.youzhuang.views.fragment.community.article.ProductArticleFragment
import com.app.youzhuang.views.fragment.community.community_detail.CommunityDetailFragment
import com.app.youzhuang.views.fragment.product.*
import com.app.youzhuang.views.fragment.profile.UserInfoFragment
import com.app.youzhuang.views.fragment.rank.NewRankListFragment
import com.app.youzhuang.views.fragment.webview.WebviewFragment
import com.app.youzhuang.widgets.image.AppImageView
import com.github.mikephil.charting.charts.PieChart
import com.google.android.material.tabs.TabLayout
import com.youth.banner.Banner
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
class ProductDetailsTest {
    @get:Rule val api = ApiRule()
    private val comments = rvCommentProduct

    @Test @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun showsTheProduct() {
        val name = "水光精华".repeat(20)
        // Twenty repeats make the name long enough for the page to cut it with "..."; the shown
        // part must be a prefix of the name.
        api.store.product(1).d.addProperty("name", name)
        val a = api.launch(1)
        waitFor { a.text(tvProductName).endsWith("...") && a.list(rvCommentQuality).childCount > 0 }
        assertTrue(name.startsWith(a.text(tvProductName).removeSuffix("...")))
        // Fifteen fields, in the same order as the ids below. The review count shows both as "13"
        // and as "13条".
        assertEquals(listOf("雪肌", "4.1", "13条", "30ml", "298元", "3人", "13", "13条", "3", "60", "5", "80", "3", "72", "10"),
            listOf(tvBrandName, tvRating, tvNumberComment, tvCapacity, tvPrice, tvLikeNumber,
                tvReviewNumber, tvTotalComment, tvAddNumber, tvOilySkinGood, tvOilySkinBad,
                tvDrySkinGood, tvDrySkinBad, tvSensitiveSkinGood, tvSensitiveSkinBad).map(a::text))
        assertEquals("https://api.example/upload/product/p1.jpg", (a.view(ivProductImage) as AppImageView).url)
        val (gray, blue) = listOf(R.color.gray, R.color.wildBlueYonder).map { ContextCompat.getColor(a, it) }
        // Only the first of the three function labels is gray; the other two use wildBlueYonder.
        assertEquals(listOf(gray, blue, blue), listOf(tvAntiUV, tvWhitening, tvAntiWrinkle).map { (a.view(it) as TextView).currentTextColor })
        assertEquals(listOf("18", "12", "3", "1", "2"), listOf(tvTotal, tvValue1, tvValue2, tvValue3, tvValue4).map(a::text))
        val slices = (a.view(pieChart) as PieChart).data.dataSet
        // The four slices match tvValue1 to tvValue4, and 12 + 3 + 1 + 2 = 18 is tvTotal.
        assertEquals(listOf(12f, 3f, 1f, 2f), slices.entries.map { it.value })
        assertEquals(listOf("#0AD39E", "#FEC712", "#FC8358", "#cecece").map(Color::parseColor), slices.colors)
        assertEquals(listOf("油皮也不闷", "性价比高"), (0..1).map { a.rowText(comments, it, tvContent) })
        assertEquals(2, a.count(comments))
        // Waited for rather than asserted, as the requests may still be running; the store must
        // end up with three records of the pair 0 to 1.
        waitFor { api.store.browses.count { it == 0 to 1 } == 3 }
    }

    @Test
    fun qualityReviewsAndBanners() {
        val a = api.launch(1)
        waitFor { a.list(rvCommentQuality).childCount > 1 }
        val page = a.openQualityReview(1)
        assertEquals("油皮也不闷", page.text(tvComment))
        // The avatar on the quality dialog's page opens member 2's profile.
        page.click(ivAvatar)
        a.waitScreen<UserInfoFragment>()
        assertEquals("会员 2", a.text(tvMember))
        a.back()
        (a.view(banner) as Banner<*, *>).page().performClick()
        a.waitScreen<WebviewFragment>()
    }

    @Test
    fun aSingleQualityReviewOpensTheDialog() {
        val a = api.launch(5)
        waitFor { a.count(rvCommentQuality) == 1 }
        val page = a.openQualityReview(0)
        assertEquals("显白", page.text(tvComment))
    }

    @Test
    fun recommendationTabsReloadAndOpenTheTwin() {
        val a = api.launch(1)
        val tabs = a.view(mTabLayout1) as TabLayout
        fun names() = (0 until a.count(rvProductForYou)).map { a.rowText(rvProductForYou, it, tvProductName) }
        waitFor { names() == listOf("修护精华", "焕亮精华") }
        // Each tab replaces the list's rows, since the wait compares the full name list against
        // the adapter's count.
        tabs.getTabAt(1)!!.view.performClick()
        waitFor { names() == listOf("保湿面霜", "修护精华", "焕亮精华", "丝绒口红") }
        tabs.getTabAt(2)!!.view.performClick()
        waitFor { names() == listOf("焕亮精华", "雪肌口红") }
        // From this screen a recommendation opens the twin screen.
        a.row(rvProductForYou, 1)!!.performClick()
        a.waitScreen<ProductDetails1Fragment>()
        waitFor { a.text(tvProductName) == "雪肌口红" }
    }

    @Test
    fun storeBehindTheLoginGate() {
        val a = api.launch(1)
        a.tap(btAdd)
        assertTrue(a.startedLogin())
        api.login(4)
        a.tap(btAdd)
        // For member 4 the store count goes from 3 to 4 and the button is selected. The next tap
        // takes it back to 3 and unselected, and the server's store:1 count ends at 3.
        waitFor { a.text(tvAddNumber) == "4" && a.view(btAdd).isSelected }
        assertEquals("4人", a.text(tvLikeNumber))
        assertEquals(4, api.app.appEvent.rankProductLike.value!!.numberFavorite)
        a.tap(btAdd)
        waitFor { a.text(tvAddNumber) == "3" && !a.view(btAdd).isSelected }
        assertEquals(1, api.app.appEvent.collectionProductRemove.value!!.product_id)
        assertEquals(3, api.store.count("store:1"))
    }

    @Test
    fun writeAReviewEntriesBehindTheLoginGate() {
        val entries = listOf(ratingLayout, ratingBar, tvRating, ivProductImage, tvComment)
        val a = api.launch(1)
        // While logged out, each of the five entries starts sign-in; once member 1 is in, each
        // opens the comment form for the product.
        entries.forEach { a.tap(it); assertTrue(a.startedLogin()) }
        api.login(1)
        entries.forEach {
            a.tap(it)
            a.waitScreen<NewCommentProductFragment>()
            assertEquals(listOf("Aqua Serum", "水光精华"), listOf(tvProductName, tvBrandName).map(a::text))
            a.back()
        }
    }

    @Test
    fun linksOpenTheirScreens() {
        val a = api.launch(1)
        listOf(tvAllComment, commentLayout).forEach { a.tap(it); a.waitScreen<CommentListFragment>(); a.back() }
        a.tap(btMore)
        a.waitScreen<NewRankListFragment>()
        a.back()
        a.tap(ivVideoPlay)
        // The article screen gets the product name as its argument, kept under the String class
        // name, which is the key toBundle uses.
        assertEquals("水光精华", a.waitScreen<ProductArticleFragment>().requireArguments().getString(String::class.java.name))
        a.back()
        // Equal values mean the page came back scrolled to the analysis section's top.
        a.backToAnalysis().let { assertEquals(it.first, it.second) }
    }

    @Test
    fun likeAReview() {
        val a = api.launch(1)
        a.tapIn(comments, 0, btLike)
        assertTrue(a.startedLogin())
        api.login(1)
        a.tapIn(comments, 0, btLike)
        waitFor { a.rowText(comments, 0, tvLikeNumber) == "1" }
        assertFalse(api.store.marked("review:13", api.store.member(1)))
    }

    @Test
    fun replyInlineAfterADialogReply() {
        api.login(1)
        val a = api.launch(1)
        a.replyInDialog(0, 2)
        // Held before the reply so the wait below can tell, by identity, that a new review list
        // arrived.
        val reviews = (a.screen as ProductDetailsFragment).viewModel.reviewListFormSuccess
        waitFor { a.count(rvCommentQuality) == 4 }
        val shown = reviews.value
        assertEquals("回复 新人" to View.GONE, a.replyInline(1, "求链接"))
        waitFor { a.rowText(comments, 1, tvReplyCount) == "1条回复" && reviews.value !== shown }
        // The count is still 4 after that reload, and the bottom bar shows again once the inline
        // reply is sent.
        assertEquals(4, a.count(rvCommentQuality))
        assertEquals(View.VISIBLE, a.view(layoutFunction).visibility)
        // The reply is stored under review 12 with to = 4, the member who can delete review 12 in
        // deleteOwnReview.
        assertTrue(api.store.reviews.any { it.parent == 12 && it.mem == 1 && it.to == 4 && it.content == "求链接" })
    }

    @Test
    fun replyDialogLikesRepliesAndHides() {
        api.login(1)
        val a = api.launch(1)
        val (dialog, replies) = a.replies(0, 2)
        dialog.findViewById<View>(btTopicLike).performClick()
        // The dialog's like updates both the dialog and the page's row.
        waitFor { a.rowText(comments, 0, tvLikeNumber) == "1" && dialog.findViewById<TextView>(tvTopicLikeNumber).text == "1" }
        dialog.findViewById<EditText>(etReply).setText("好用")
        dialog.findViewById<View>(btSend).performClick()
        waitFor { replies.adapter!!.itemCount == 3 && a.rowText(comments, 0, tvReplyCount) == "3条回复" }
        replies.row(0).click(btDelete)
        confirm()
        waitFor { a.rowText(comments, 0, tvReplyCount) == "2条回复" && replies.adapter!!.itemCount == 2 }
        // Deleting the first reply in the dialog is stored as the mark hide:17 for member 1.
        assertTrue(api.store.marked("hide:17", api.store.member(1)))
    }

    @Test
    fun deleteOwnReview() {
        api.login(4)
        val a = api.launch(1)
        // Row 0 is not member 4's and shows no delete button; row 1 is member 4's and can be
        // deleted.
        assertEquals(View.GONE, a.row(comments, 0)!!.findViewById<View>(btDelete).visibility)
        a.tapIn(comments, 1, btDelete)
        confirm()
        waitFor { a.count(comments) == 1 }
        // Both counts go from 13 to 12, and the event carries 1 to false.
        assertEquals(listOf("12", "12条"), listOf(tvReviewNumber, tvTotalComment).map(a::text))
        assertEquals(1 to false, api.app.appEvent.productCommentSuccess.value)
        assertTrue(api.store.reviews.none { it.id == 12 })
    }

    @Test
    fun reportAReview() {
        api.login(1)
        val a = api.launch(1)
        a.tapIn(comments, 0, btReport)
        confirm()
        a.waitScreen<ReportCommentFragment>()
        assertEquals(listOf("Lily", "油皮也不闷"), listOf(tvAuthor, tvComment).map(a::text))
        a.tap(btReport)
        a.waitScreen<ProductDetailsFragment>()
        assertEquals(1, api.app.appEvent.reportSuccess.value)
        // After the report the reported review leaves the list, and row 0 shows the next one.
        waitFor { a.rowText(comments, 0, tvContent) == "性价比高" }
        assertEquals(listOf(1 to 13), api.store.reports.map { it.first to it.second })
    }

    @Test
    fun communityPosts() {
        api.login(3)
        val a = api.launch(1)
        val posts = gvBlog
        waitFor { a.count(posts) == 10 }
        // Ten posts come first. The first pull adds 3 and the second finds no more, leaving 13
        // posts and the section shown.
        repeat(2) { a.loadMore() }
        assertEquals(13, a.count(posts))
        assertEquals(View.VISIBLE, a.view(layoutComponentAnalytical).visibility)
        a.tapIn(posts, 0, btLike)
        waitFor { a.rowText(posts, 0, tvLikeNumber) == "3" }
        a.row(posts, 1)!!.performClick()
        a.waitScreen<CommunityDetailFragment>()
        waitFor { a.text(tvLikeNumber) == "1" }
        a.tap(btLike)
        waitFor { a.text(tvLikeNumber) == "0" }
        a.back()
        // The unlike made on the detail screen shows in the list row after the return.
        assertEquals("0", a.rowText(posts, 1, tvLikeNumber))
        a.tapIn(posts, 0, tvName)
        a.waitScreen<UserInfoFragment>()
        assertEquals("会员 1", a.text(tvMember))
    }

    @Test
    fun noCommunitySectionWithoutPosts() {
        val a = api.launch(3)
        // Product 3 has no posts, so the community section is hidden.
        waitFor { a.view(layoutComponentAnalytical).visibility == View.GONE }
    }

    @Test
    fun openedForAUserScrollsToTheComments() {
        val a = api.launch(1)
        // Opening with a user id (the pair's second value, 2, as the mUserId check shows) makes
        // the page scroll to the comments.
        ProductDetailsFragment.show(a.screen as Navigable, Pair<Int?, Int?>(1, 2))
        // what stands above and below the comments is in, so the page is long enough to scroll there
        waitFor { (a.screen as ProductDetailsFragment).mUserId == 2 && listOf(rvCommentQuality, rvCommentProduct, gvBlog).all { a.list(it).childCount > 0 } }
        // Moves the main looper on by 500 ms so delayed work on it runs before the scroll is read.
        idle(500)
        assertEquals(a.view(tvTotalCommentLine).top, a.view(scrollView).scrollY)
    }
}
