/*
 * Checks rankRepository calls against a server started fresh with seed data for each test. Each
 * test compares ids, titles or counts in a reply with the expected seed values, in order. Some
 * tests sign in a seed member first, because the replies depend on the caller. The last four tests
 * check how failures map to exceptions.
 */
package com.app.youzhuang.repositories

import com.app.youzhuang.ApiRule
import com.app.youzhuang.extensions.ApiException
import com.app.youzhuang.extensions.LocalIOException
import com.app.youzhuang.extensions.NotBindPhoneException
import com.app.youzhuang.models.Rank
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Robolectric supplies the Application and the main looper the repository needs.
 */
@RunWith(RobolectricTestRunner::class)
class RankRepositoryTest {
    /**
     * Before each test, starts the server and stores its base URL in settings.
     */
    @get:Rule val api = ApiRule()
    /**
     * A getter, so each use reads the repository from the current app.
     */
    private val repo get() = api.app.rankRepository

    /**
     * A null list fails the test here.
     */
    private fun ids(ranks: List<Rank>?) = ranks!!.map { it.productId }

    @Test fun forYouPicksForTheCallersSkin() {
        api.login(1)
        val picks = repo.forYouList()!!
        assertEquals("适合干性肌肤", picks.title)
        // The order comes from member 1's skin type in the seed data.
        assertEquals(listOf(4, 2, 1, 5, 6, 3), picks.products.map { it.productId })
    }

    @Test fun hotSearchByBrowseCount() = assertEquals(listOf(1, 5, 2, 3, 4, 6), repo.forYouHotSearchList()!!.map { it.product_id })

    @Test fun newProductsNewestFirst() = assertEquals(listOf(6, 5, 4, 1, 2, 3), repo.newProductList()!!.map { it.product_id })

    @Test fun recentIsWhatTheCallerBrowsedLastFirst() {
        api.login(1)
        assertEquals(listOf(5, 1, 3), repo.productRecent()!!.products.map { it.productId })
    }

    @Test fun howAboutGroupsByCategory() {
        val groups = repo.foryouHowAbout()!!
        assertEquals(listOf("护肤", "彩妆"), groups.keys.toList())
        assertEquals(listOf("丝绒口红", "雪肌口红"), groups["彩妆"]!!.map { it.productName })
    }

    @Test fun profileCountsTheCallersReviewsAndStores() {
        api.login(1)
        val profile = repo.getProfile()!!
        assertEquals("干性", profile.skin_type)
        // Comparing pairs checks both counts in one assertion.
        assertEquals(4 to 3, profile.review_cnt to profile.store_cnt)
    }

    @Test fun rankingByAgeInCategory() {
        val page = repo.rankingListByCate(1 to "25")!!
        assertEquals(listOf(2, 1, 4), ids(page.data))
        assertEquals(3, page.total)
    }

    @Test fun skinRankingBySubCategoryAndSkin() = assertEquals(listOf(3, 1, 2), ids(repo.skinRankingList(Triple(1, "7", 1))!!.data))

    @Test fun skinRankingSecondPageOfTwo() {
        // Three products at two per page give last_page 2, and page 2 holds the one that remains.
        val page = repo.skinRankingList((2 to 2) to ("7" to 3))!!
        assertEquals(listOf(3), ids(page.data))
        assertEquals(listOf(2, 2, 3), listOf(page.current_page, page.last_page, page.total))
    }

    @Test fun ageDataByCategoryAndSkin() = assertEquals(listOf(4, 2, 1, 3), ids(repo.getAgeData(1 to 2)!!.data))

    @Test fun skinDataBySkinTestResult() = assertEquals(listOf(1, 4, 2, 6), ids(repo.getSkinData(Triple(1, 4, 0))!!.data))

    @Test fun rankingAllMarksTheCallersStores() {
        api.login(1)
        val ranks = repo.rankingAllList("7" to 2)!!.data
        assertEquals(listOf(2, 1, 3), ids(ranks))
        // The flags follow the id order: member 1 stored 1 and 3 but not 2.
        assertEquals(listOf(0, 1, 1), ranks.map { it.is_store })
    }

    @Test fun homeRankingTopThreeByStores() = assertEquals(listOf(3, 2, 1), repo.homeRankingList("7")!!.data.map { it.numberFavorite })

    @Test fun recommendNearPriceClosestFirst() = assertEquals(listOf(4, 2, 3, 5), ids(repo.recommendProduct(1 to 2)))

    @Test fun productCommunityByOffset() {
        // A null offset gives the newest ten (idx 13 down to 4), and offset 10 gives the remaining
        // three.
        assertEquals((13 downTo 4).toList(), repo.productCommunity(1 to null)!!.map { it.idx })
        assertEquals(listOf(3, 2, 1), repo.productCommunity(1 to 10)!!.map { it.idx })
    }

    /**
     * Id 99 is absent from the seed data, so the server's message reaches the ApiException.
     */
    @Test fun unknownIdIsApiException() =
        assertEquals("商品不存在", assertThrows(ApiException::class.java) { repo.recommendProduct(99 to 1) }.message)

    /**
     * With no login, the server replies 401.
     */
    @Test fun loggedOutHttp401GoesThroughHandleResponseError() =
        assertEquals("请先登录", assertThrows(ApiException::class.java) { repo.getProfile() }.message)

    @Test fun noBoundPhoneIsNotBindPhoneException() {
        // Seed member 4 has no bound phone.
        api.login(4)
        assertEquals("请先绑定手机号", assertThrows(NotBindPhoneException::class.java) { repo.getProfile() }.message)
    }

    @Test fun serverDownIsLocalIOException() {
        // Stopping the server first makes the connection fail.
        api.server.stop()
        assertThrows(LocalIOException::class.java) { repo.newProductList() }
    }
}
