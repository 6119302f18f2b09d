/*
 * Checks ProductDetails1Fragment, the screen a recommendation row opens, through openTwin, which
 * launches one product and taps a row of its recommendation list. The tests reshape the server
 * store beforehand (blank pictures, a long name, no banners, an added review) and afterwards read
 * back what the requests did, such as reviews, reports and hide marks. From the twin screen, taps
 * lead to the upload, comment, report and ingredient screens, and a recommendation there opens
 * ProductDetailsFragment. Several tests therefore also check what each screen shows after a
 * return.
 */
package com.app.youzhuang.views.product

import android.view.View
import android.widget.EditText
import android.widget.RatingBar
import com.app.youzhuang.*
import com.app.youzhuang.R.id.*
import com.app.youzhuang.views.*
import com.app.youzhuang.views.fragment.community.ReportCommentFragment
import com.app.youzhuang.views.fragment.product.*
import com.github.mikephil.charting.charts.PieChart
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** ProductDetails1Fragment where its code differs from ProductDetailsFragment's. */
@RunWith(RobolectricTestRunner::class)
class ProductDetails1Test {
    @get:Rule val api = ApiRule()
    private val comments = rvCommentProduct

    @Test @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun showsAProductWithoutPictureOrBannersAndOpensTheOtherScreen() {
        val name = "修护精华".repeat(20)
        // Every product but 1 loses its picture, so the twin's product gets the add-picture icon
        // in the bar; banners are emptied so the banner hides while bannerLine stays.
        api.store.products.forEach { if (it.id != 1) it.d.addProperty("fileName", "") }
        api.store.product(2).d.addProperty("name", name)
        (api.store.banners as MutableList).clear()
        val a = api.openTwin(1, 0)
        waitFor { a.text(tvProductName).endsWith("...") }
        val shown = a.text(tvProductName)
        assertTrue(name.startsWith(shown.removeSuffix("...")))
        assertEquals(listOf("植研", "4.5", "2条", "50ml", "368元", "2人", "18"),
            listOf(tvBrandName, tvRating, tvTotalComment, tvCapacity, tvPrice, tvLikeNumber, tvTotal).map(a::text))
        assertEquals(listOf(View.GONE, View.VISIBLE), listOf(banner, bannerLine).map { a.view(it).visibility })
        // Taken from the activity, not the screen, so the same bar icon is tapped again after the
        // other screen opens.
        val icon = a.findViewById<View>(ivRight)
        icon.performClick()
        a.waitScreen<PictureAddedFragment>()
        // The upload screen quotes the name as cut on the page, "..." included.
        assertEquals("产品 2：$shown，上传图片可得 37 积分", a.text(tvProduct))
        a.back()
        waitFor { a.rowText(rvProductForYou, 1, tvProductName) == "焕亮精华" }
        a.row(rvProductForYou, 1)!!.performClick()
        a.waitScreen<ProductDetailsFragment>()
        waitFor { a.text(tvProductName) == "焕亮精华" && icon.visibility == View.VISIBLE }
        icon.performClick()
        a.waitScreen<PictureAddedFragment>()
        assertEquals("产品 3：焕亮精华，上传图片可得 20 积分", a.text(tvProduct))
    }

    @Test
    fun sendsAReviewReloadsOnReturnOnceAndScrollsToTheAnalysis() {
        api.login(2)
        val a = api.openTwin(2, 0)
        waitFor { a.count(rvCommentQuality) == 4 }
        a.tap(tvComment)
        a.waitScreen<NewCommentProductFragment>()
        assertEquals(listOf("Aqua Serum", "水光精华"), listOf(tvProductName, tvBrandName).map(a::text))
        (a.view(ratingBar) as RatingBar).rating = 4f
        (a.view(etContent) as EditText).setText("补水好")
        a.tap(btSend)
        a.waitScreen<ProductDetails1Fragment>()
        waitFor { a.text(tvReviewNumber) == "14" && a.rowText(comments, 0, tvContent) == "补水好" && a.count(rvCommentQuality) > 4 }
        // Exactly 5 after the wait means the return reloaded the quality list once and not twice.
        assertEquals(5, a.count(rvCommentQuality))
        a.backToAnalysis().let { assertEquals(it.first, it.second) }
    }

    @Test
    fun aSingleQualityReviewOpensTheDialog() {
        api.store.reviews += stubserver.Review(30, 2, 2, grade = 5f, content = "敏感肌可用", date = "2024-05-04 09:00:00")
        val a = api.openTwin(1, 0)
        waitFor { a.count(rvCommentQuality) == 1 }
        val page = a.openQualityReview(0)
        assertEquals("敏感肌可用", page.text(tvComment))
    }

    @Test
    fun theBarsAddPictureIconIsTheFrontScreensAfterAReturn() {
        api.store.products.forEach { it.d.addProperty("fileName", "") }
        val a = api.openTwin(1, 0)
        val icon = a.findViewById<View>(ivRight)
        fun addPicture(product: Int) {
            waitFor { icon.visibility == View.VISIBLE }
            icon.performClick()
            a.waitScreen<PictureAddedFragment>()
            assertTrue(a.text(tvProduct).startsWith("产品 $product："))
            a.back()
        }
        val chart = a.view(pieChart) as PieChart
        val drawn = chart.data
        waitFor { a.row(rvProductForYou, 1) != null }
        a.row(rvProductForYou, 1)!!.performClick()
        a.waitScreen<ProductDetailsFragment>()
        // Tapping twice checks that a return from the upload screen leaves product 3's icon in
        // place.
        repeat(2) { addPicture(3) }
        a.back()
        // An identity check: the chart gets a new data object once the twin screen has reloaded
        // after the return, so the icon is then its own, product 2's.
        waitFor { chart.data !== drawn }
        idle()
        addPicture(2)
        a.back()
        addPicture(1)
    }

    @Test
    fun repliesHidesDeletesAndReports() {
        api.login(1)
        val a = api.openTwin(1, 0)
        a.replyInDialog(1, 1)
        // The inline reply to row 0 names its author in the hint, and the bottom bar is hidden at
        // that moment.
        assertEquals("回复 阿青" to View.GONE, a.replyInline(0, "同感"))
        waitFor { a.rowText(comments, 0, tvReplyCount) == "1条回复" }
        val (dialog, replies) = a.replies(0, 1)
        replies.row(0).click(btDelete)
        confirm()
        waitFor { a.rowText(comments, 0, tvReplyCount) == "0条回复" }
        dialog.dismiss()
        a.tapIn(comments, 1, btDelete)
        confirm()
        waitFor { a.count(comments) == 1 }
        assertEquals("1", a.text(tvReviewNumber))
        a.tapIn(comments, 0, btReport)
        confirm()
        a.waitScreen<ReportCommentFragment>()
        a.tap(btReport)
        a.waitScreen<ProductDetails1Fragment>()
        waitFor { a.count(comments) == 0 && a.view(tvAllComment).visibility == View.GONE }
        // Row 0 was review 15 and row 1 review 14. The inline reply is stored under 15 with to =
        // 3, review 14 is gone after the delete, the deleted reply bears a hide mark for member 1,
        // and member 1's report names 15.
        val reply = api.store.reviews.single { it.parent == 15 }
        assertEquals(3, reply.to)
        assertTrue(api.store.reviews.none { it.id == 14 })
        assertTrue(api.store.marked("hide:${reply.id}", api.store.member(1)))
        assertEquals(listOf(1 to 15), api.store.reports.map { it.first to it.second })
    }

    @Test
    fun communityKeepsItsPostsPastTheLastPage() {
        val a = api.openTwin(2, 0)
        waitFor { a.count(gvBlog) == 10 }
        repeat(2) { a.loadMore() }
        // Ten posts come on the first page. The first pull brings 3 more and the second brings
        // nothing, yet the 13 posts and the section stay.
        assertEquals(13, a.count(gvBlog))
        assertEquals(View.VISIBLE, a.view(layoutComponentAnalytical).visibility)
    }
}
