/*
 * Checks the review adapters of the product screen. A list row and a banner page both show author,
 * text and rating from the shared reviews and report taps. page() reads the banner's current page
 * from the RecyclerView inside its ViewPager2.
 */
package com.app.youzhuang.views.adapters

import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.R
import com.app.youzhuang.models.Review
import com.app.youzhuang.views.click
import com.app.youzhuang.views.layOut
import com.app.youzhuang.views.row
import com.app.youzhuang.views.screenWidth
import com.app.youzhuang.views.show
import com.app.youzhuang.views.startActivity
import com.app.youzhuang.views.text
import com.willy.ratingbar.ScaleRatingBar
import com.youth.banner.Banner
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Top-level, so the dialog test reuses these two reviews; avatar taps report each review's second
 * number.
 */
val reviews = listOf(
    Review(1, 42, mem_nick = "Lin", mem_skin_type = "Dry", grade = 4f, content = "Soft"),
    Review(2, 43, mem_nick = "Mei", mem_skin_type = "Oily", grade = 2f, content = "Sticky")
)

/** The view of the page a banner shows. */
fun Banner<*, *>.page() = (viewPager2.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(currentItem)!!.itemView

@RunWith(RobolectricTestRunner::class)
class QualityCommentAdaptersTest {
    private val activity = startActivity()
    private val taps = mutableListOf<Any?>()

    @Test
    fun qualityCommentAdapter() {
        val list = activity.show(RecyclerView(activity))
        val adapter = QualityCommentAdapter(list)
        adapter.submit(reviews)
        adapter.onItemClickListener = { items, position -> taps += items to position }
        adapter.onAvatarClickListener = { taps += it }
        val row = list.row(1)
        // Row width is the screen less margins of size_16, size_28 and size_16.
        val gaps = listOf(R.dimen.size_16, R.dimen.size_28, R.dimen.size_16).map(row.resources::getDimension).sum()
        assertEquals((list.screenWidth - gaps).toInt(), row.layoutParams.width)
        assertEquals(listOf("Mei", "Sticky"), listOf(R.id.tvAuthor, R.id.tvComment).map(row::text))
        assertEquals(2f, row.findViewById<ScaleRatingBar>(R.id.ratingBar).rating)
        row.performClick()
        row.click(R.id.ivAvatar)
        // A row tap hands over the whole list and position 1; an avatar tap hands over 43, the
        // second value of reviews[1].
        assertEquals(listOf(reviews to 1, 43), taps)
    }

    @Test
    fun qualityCommentBannerAdapter() {
        val banner = activity.show(Banner<Review, QualityCommentBannerAdapter>(activity))
        val adapter = QualityCommentBannerAdapter(activity, reviews)
        adapter.onItemClickListener = { taps += it }
        // Banner item 2 shows reviews[1].
        banner.setAdapter(adapter).setCurrentItem(2, false)
        // Laying out after the item is set makes the page's holder exist.
        banner.layOut()
        val page = banner.page()
        // The banner page also shows the skin type label.
        assertEquals(listOf("Mei", "Oily", "Sticky"), listOf(R.id.tvAuthor, R.id.tvLable, R.id.tvComment).map(page::text))
        assertEquals(2f, page.findViewById<ScaleRatingBar>(R.id.ratingBar).rating)
        page.click(R.id.ivAvatar)
        assertEquals(listOf(reviews[1]), taps)
    }
}
