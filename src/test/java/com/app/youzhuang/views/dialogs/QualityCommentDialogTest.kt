/*
 * Opens QualityCommentDialog over a bare activity. setData picks the review to start on, and show
 * takes the avatar callback. An avatar tap closes the dialog and passes that page's review.
 * show(null) reopens it with no callback, and the cancel button closes it.
 */
package com.app.youzhuang.views.dialogs

import android.view.View
import com.app.youzhuang.R
import com.app.youzhuang.models.Review
import com.app.youzhuang.views.adapters.page
import com.app.youzhuang.views.adapters.reviews
import com.app.youzhuang.views.click
import com.app.youzhuang.views.startActivity
import com.app.youzhuang.views.text
import com.youth.banner.Banner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class QualityCommentDialogTest {
    @Test
    fun showsAtTheChosenReviewAndHandsOverTheAvatarsReview() {
        val dialog = QualityCommentDialog(startActivity())
        val handed = mutableListOf<Review>()
        dialog.setData(reviews, 1).show { handed += it }
        // Lets the banner inside settle before its page is read.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        val page = dialog.findViewById<Banner<*, *>>(R.id.mBanner).page()
        // Start index 1 shows reviews[1], Mei.
        assertEquals("Mei", page.text(R.id.tvAuthor))
        page.click(R.id.ivAvatar)
        assertFalse(dialog.isShowing)
        assertEquals(listOf(reviews[1]), handed)

        dialog.show(null)
        assertTrue(dialog.isShowing)
        dialog.findViewById<View>(R.id.btCancel).performClick()
        assertFalse(dialog.isShowing)
    }
}
