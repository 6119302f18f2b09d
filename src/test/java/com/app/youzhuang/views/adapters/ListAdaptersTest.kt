/*
 * Binds each product-screen list adapter into a RecyclerView on a bare activity and checks the
 * texts, image URLs, sizes and listener payloads of its rows. Each test submits items and wires
 * listeners that record into taps; fail() marks a listener that must stay silent. Rows are read
 * through row(), then clicked and removed. JUnit makes a fresh instance per test, so changes to
 * post's heart fields do not carry between tests. rebind binds a row over a placeholder picture to
 * show whether binding clears a cover.
 */
package com.app.youzhuang.views.adapters

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.R
import com.app.youzhuang.models.Community
import com.app.youzhuang.models.ProductArticle
import com.app.youzhuang.models.ProductTest
import com.app.youzhuang.models.Rank
import com.app.youzhuang.views.click
import com.app.youzhuang.views.row
import com.app.youzhuang.views.screenWidth
import com.app.youzhuang.views.show
import com.app.youzhuang.views.startActivity
import com.app.youzhuang.views.text
import com.app.youzhuang.widgets.CustomToggleView
import com.app.youzhuang.widgets.image.AppImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class ListAdaptersTest {
    /**
     * Robolectric starts a plain AppCompatActivity, and list becomes its content, laid out at
     * screen size.
     */
    private val activity = startActivity()
    private val list = activity.show(RecyclerView(activity))
    private val taps = mutableListOf<Any?>()
    /**
     * post fills caption, author, view count and file; bare has only an id and a title, for the
     * empty cases.
     */
    private val post = Community(7, 3, "Amy", "/m", "a.png", "Caption", hit_cnt = "12", file_path = "/c", file = "c.jpg")
    private val bare = Community(8, title = "Bare")

    private fun View.cover() = findViewById<AppImageView>(R.id.ivCover)

    /** Binds the row's holder to item [position] over a picture it shows; gives the cover's picture then. */
    private fun rebind(adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>, row: View, position: Int): Any? {
        // The placeholder proves that a later null comes from the bind, not from an image that was
        // never set.
        row.cover().setImageResource(R.drawable.default_product)
        // Binds straight to the position, without any adapter notification.
        adapter.onBindViewHolder(list.getChildViewHolder(row), position)
        return row.cover().drawable
    }

    @Test
    fun productArticleAdapter() {
        val adapter = ProductArticleAdapter(list, activity)
        val article = ProductArticle("Title", "link", "Source", "t", "https://img/a.jpg", "0", "Body")
        adapter.submit(listOf(article, article.copy(title = "Next")))
        // Row taps must go to the position listener, which gets the item and its index.
        adapter.onItemClickListener = { fail() }
        adapter.onItemPositionClickListener = { item, position -> taps += item to position }
        val row = list.row(0)
        assertEquals(listOf("Title", "Body", "Source"), listOf(R.id.tvTitle, R.id.tvContent, R.id.tvSource).map(row::text))
        assertEquals("https://img/a.jpg", row.cover().url)
        // The cover is a square a third of the screen wide.
        assertEquals(listOf(list.screenWidth / 3, list.screenWidth / 3), row.cover().layoutParams.run { listOf(width, height) })
        row.performClick()
        assertEquals(listOf(article to 0), taps)
        // The next item moves up to position 0.
        adapter.removeItem(0)
        assertEquals("Next", list.row(0).text(R.id.tvTitle))
    }

    @Test
    fun productCommunityAdapter() {
        val adapter = ProductCommunityAdapter(list)
        // is_heart shows as a selected like button.
        post.is_heart = true
        adapter.submit(listOf(post, bare))
        adapter.onItemClickListener = { fail() }
        adapter.onItemPositionClickListener = { idx, position -> taps += idx to position }
        adapter.onHeartClickListener = { position, idx -> taps += "heart" to position to idx }
        adapter.onUserClickListener = { taps += it }
        val row = list.row(0)
        // post sets no heart_cnt here, and the row shows 0.
        assertEquals(listOf("Caption", "Amy", "12", "0"),
            listOf(R.id.tvCaption, R.id.tvName, R.id.tvViewingNumber, R.id.tvLikeNumber).map(row::text))
        // The URL joins a host, file_path and file with a slash: "/c" and "c.jpg" give /c/c.jpg.
        assertEquals("https://api.shop.example/c/c.jpg", row.cover().url)
        assertTrue(row.findViewById<CustomToggleView>(R.id.btLike).isSelected)
        // no view count: hidden; no file: the cover is not loaded
        assertEquals(View.GONE, list.row(1).findViewById<View>(R.id.tvViewingNumber).visibility)
        assertNull(list.row(1).cover().url)
        listOf(R.id.btLike, R.id.tvName, R.id.ivAvatar).forEach(row::click)
        row.performClick()
        // Like reports position 0 and idx 7; name and avatar hand over the post; the row tap gives
        // idx 7 at position 0.
        assertEquals(listOf("heart" to 0 to 7, post, post, 7 to 0), taps)
        adapter.removeItem(0)
        assertEquals("Bare", list.row(0).text(R.id.tvCaption))
        // a recycled row bound to a post without a file drops the cover it showed
        assertNull(rebind(adapter, list.row(0), 0))
    }

    /**
     * Native graphics let the TextView measure text, which it needs in order to ellipsize.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun productRecommendedAdapter() {
        val adapter = ProductRecommendedAdapter(list)
        val rank = Rank(1, "Rose Cream", filePath = "/f/", imageUrl = "r.png")
        adapter.submit(listOf(rank))
        adapter.onItemClickListener = { taps += it }
        val row = list.row(0)
        // Row width is the screen less two size_16 and two size_12 margins, split in three.
        val gaps = row.resources.getDimension(R.dimen.size_16) * 2 + row.resources.getDimension(R.dimen.size_12) * 2
        assertEquals(((list.screenWidth - gaps) / 3).toInt(), row.findViewById<View>(R.id.main).layoutParams.width)
        assertEquals("https://api.app.example/f/r.png", row.findViewById<AppImageView>(R.id.ivAvatar).url)
        assertEquals("Rose Cream", row.text(R.id.tvProductName))
        row.performClick()
        assertEquals(listOf(rank), taps)
        // a name cut short by the layout ends in "..." (text is measured only with native graphics)
        val long = Rank(2, "Rose Cream ".repeat(20))
        // submit appends, so the long name lands at position 1, behind the first rank.
        adapter.submit(listOf(long))
        list.row(1)
        // Idling lets posted layout work finish before the text is read again.
        ShadowLooper.idleMainLooper()
        val shown = list.row(1).text(R.id.tvProductName)
        // Whatever fits is a prefix of the name, with three characters spent on "...".
        assertEquals(long.productName.take(shown.length - 3) + "...", shown)
    }

    @Test
    fun hintRankAdapter() {
        val adapter = HintRankAdapter(list)
        val product = ProductTest("Serum", "/p/", "s.png")
        adapter.submit(listOf(product))
        adapter.onItemClickListener = { taps += it }
        val row = list.row(0)
        // Width is the screen width divided by 3.5, truncated to an int.
        assertEquals((list.screenWidth / 3.5).toInt(), row.findViewById<View>(R.id.main).layoutParams.width)
        assertEquals("https://api.shop.example/p/s.png", row.findViewById<AppImageView>(R.id.ivAvatar).url)
        assertEquals("Serum", row.text(R.id.tvProductName))
        // This ProductTest has no brand, and the brand label is hidden.
        assertEquals(View.GONE, row.findViewById<View>(R.id.tvBrandName).visibility)
        row.performClick()
        row.click(R.id.btBuy)
        // Both the row and the buy button hand over the product.
        assertEquals(listOf(product, product), taps)
    }

    @Test
    fun staggeredGridAdapter() {
        val adapter = StaggeredGridAdapter(list, activity)
        // The heart_cnt set here shows as the like count; is_heart stays false in this instance.
        post.heart_cnt = "5"
        adapter.submit(listOf(post, bare))
        adapter.onItemClickListener = { taps += it }
        adapter.onHeartClickListener = { position, liked -> taps += position to liked }
        adapter.onUserClickListener = { taps += it }
        val row = list.row(0)
        // Two square columns with three size_6 gaps: (width − 3 × gap) / 2.
        val side = (list.screenWidth - row.resources.getDimensionPixelOffset(R.dimen.size_6) * 3) / 2
        assertEquals(listOf("Caption", "Amy", "12", "5"),
            listOf(R.id.tvCaption, R.id.tvName, R.id.tvViewingNumber, R.id.tvLikeNumber).map(row::text))
        assertEquals(listOf(side, side), row.cover().layoutParams.run { listOf(width, height) })
        assertEquals("https://api.app.example/c/c.jpg", row.cover().url)
        assertFalse(row.findViewById<CustomToggleView>(R.id.btLike).isSelected)
        assertEquals(View.GONE, list.row(1).findViewById<View>(R.id.tvViewingNumber).visibility)
        assertNull(list.row(1).cover().url)
        listOf(R.id.btLike, R.id.btLike, R.id.tvName, R.id.ivAvatar).forEach(row::click)
        row.performClick()
        // Two like taps toggle position 0 to liked (1) and then back (0); the row tap hands over
        // 0.
        assertEquals(listOf(0 to 1, 0 to 0, post, post, 0), taps)
        adapter.removeItem(0)
        // the removed row has no position until the list lays out again: its user taps report nothing
        listOf(R.id.tvName, R.id.ivAvatar).forEach(row::click)
        assertEquals(5, taps.size)
        assertEquals("Bare", list.row(0).text(R.id.tvCaption))
        // Binding bare over the placeholder leaves no drawable.
        assertNull(rebind(adapter, list.row(0), 0))
    }

    @Test
    fun staggeredGridAdapterWithFixedHeight() {
        // The third argument fixes the cover height at size_180 and scales with CENTER_INSIDE.
        StaggeredGridAdapter(list, activity, true).submit(listOf(post))
        val cover = list.row(0).cover()
        assertEquals(activity.resources.getDimension(R.dimen.size_180).toInt(), cover.layoutParams.height)
        assertEquals(ImageView.ScaleType.CENTER_INSIDE, cover.scaleType)
        assertEquals("https://api.app.example/c/c.jpg", cover.url)
    }
}
