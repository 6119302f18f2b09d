/*
 * Drives ArticleViewModel against the server that ApiRule provides. Each test sets or calls a
 * request trigger on the view model, awaits the matching ...Success LiveData and checks what it
 * carries. Counts line up across tests: article 1 starts with 2 thumbs and 5 comments, and its
 * comment 1 has 2 replies. Tests that act as a member sign in first with api.login. The error path
 * reads vm.error instead of a success stream.
 */
package com.app.youzhuang.viewmodels

import android.support.core.extensions.call
import com.app.youzhuang.ApiRule
import com.app.youzhuang.await
import com.app.youzhuang.extensions.ApiException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ArticleViewModelTest {
    @get:Rule val api = ApiRule()
    /**
     * Lazy, so the view model is first created inside a test, once the rule is active.
     */
    private val vm by lazy { api.app.viewModelFactory.create(ArticleViewModel::class.java) }

    @Test fun categoriesUnderOneRoot() {
        val root = vm.articleGetCategorySuccess.await { vm.articleGetCategory.call() }!!
        assertEquals(listOf("护肤", "彩妆", "成分"), root.children.map { it.name })
    }

    @Test fun articleListSecondPage() =
        assertEquals(listOf(2, 1), vm.articleListSuccess.await { vm.articleList.value = "0" to "2" }!!.map { it.idx })

    @Test fun detailCountsComments() {
        val detail = vm.articleDetailSuccess.await { vm.articleDetail.value = 1 }!!
        assertEquals(listOf(5, 2), listOf(detail.comment_cnt, detail.thumbs_cnt))
    }

    @Test fun thumbsUpJoinsTheLikedList() {
        api.login(1)
        val article = vm.articleSetThumbsUpSuccess.await { vm.articleSetThumbsUp.value = 1 }!!
        // Article 1 shows 2 thumbs in the detail test; the caller's thumb makes 3 and sets
        // is_thumbs.
        assertEquals(true to 3, article.is_thumbs to article.thumbs_cnt)
        // Article 1 joins member 1's liked list after article 4.
        assertEquals(listOf(4, 1), vm.storeArticleLikeSuccess.await { vm.storeArticleLike.value = 1 }!!.list.map { it.idx })
    }

    @Test fun storeUpJoinsTheStoredList() {
        api.login(1)
        assertEquals(2, vm.articleSetStoreUpSuccess.await { vm.articleSetStoreUp.value = 1 }!!.store_cnt)
        val stored = vm.myStoreArticleSuccess.await { vm.myStoreArticle.value = 1 }!!
        assertEquals(2 to listOf(3, 1), stored.total to stored.list.map { it.idx })
    }

    @Test fun mainCommentsNewestFirst() {
        val page = vm.articleCommentMainListSuccess.await { vm.articleCommentMainList.value = 1 to 1 }!!
        assertEquals(listOf(3, 2, 1), page.data.map { it.idx })
        // Comment 1, the oldest, carries 2 replies; the removal test depends on this.
        assertEquals(2, page.data.last().sub_cnt)
    }

    @Test fun subCommentsOldestFirst() {
        val page = vm.articleCommentSubListSuccess.await { vm.articleCommentSubList.value = Triple(1, 1, 1) }!!
        assertEquals(listOf("小美", "Lily"), page.data.map { it.reply_mem_nick })
    }

    @Test fun replyAnswersTheAuthorOfTheCommentRepliedTo() {
        api.login(1)
        // The reply hangs under comment 1 and carries the signed-in member's nick, 小美, as its
        // author.
        val reply = vm.articleSaveCommentSuccess.await { vm.articleSaveComment.value = (1 to "谢谢") to Triple(1, 0, 5) }!!
        assertEquals(listOf<Any?>(1, "小美", "阿青"), listOf(reply.parent_idx, reply.mem_nick, reply.reply_mem_nick))
    }

    @Test fun likeCommentCountsTheCaller() {
        api.login(3)
        // One heart before, and member 3's makes 2.
        val comment = vm.articleLikeCommentSuccess.await { vm.articleLikeComment.value = 1 to 1 }!!
        assertEquals(true to 2, comment.is_heart to comment.heart_cnt)
    }

    @Test fun removeCommentTakesItsReplies() {
        api.login(1)
        val left = vm.articleRemoveCommentSuccess.await { vm.articleRemoveComment.value = 1 to 1 } as Map<*, *>
        // Untyped JSON numbers arrive as Double, hence 2.0: article 1's 5 comments, less comment 1
        // and its 2 replies, leave 2.
        assertEquals(2.0, left["comment_cnt"])
    }

    @Test fun productArticlesAndVideosByOffset() {
        val articles = vm.getProductArticleSuccess.await { vm.getProductArticle.value = "水光精华" to null }!!
        // With no offset the first ten articles come back newest first, 12 down to 3.
        assertEquals((12 downTo 3).map { "水光精华测评$it" }, articles.map { it.title })
        // Offset 10 skips ten videos and returns the two that are left.
        val videos = vm.getProductArticleVideoSuccess.await { vm.getProductArticleVideo.value = "水光精华" to 10 }!!
        assertEquals(listOf("02:05", "01:10"), videos.map { it.video_play_timer })
    }

    @Test fun removingAnotherMembersCommentReachesError() {
        api.login(2)
        vm.articleRemoveCommentSuccess.observeForever { } // map runs only while its result is observed
        // Member 2 is not the author of comment 1, so the server refuses and the failure surfaces
        // on vm.error as an ApiException with its message.
        val error = vm.error.await { vm.articleRemoveComment.value = 1 to 1 }
        assertTrue(error is ApiException && error.message == "只能删除自己的评论")
    }
}
