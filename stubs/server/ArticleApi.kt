// Stand-in for the app's API server (the real one cannot be had): articles, their comments, and
// the articles and videos about a product.
package stubserver

class ArticleApi(private val s: Store) {
    val routes = mapOf<String, (Req) -> Any?>(
        "article/category" to { _ -> Cate(0, "全部", s.articleCates) }, "article/list" to ::list,
        "article/detail" to ::detail, "article/thumbs_up" to { r -> flip(r, "thumb") },
        "article/store_up" to { r -> flip(r, "astore") }, "article/comment_list" to ::mainComments,
        "article/comment_sub_list" to ::subComments, "article/comment_save" to ::saveComment,
        "article/comment_like" to ::likeComment, "article/comment_remove" to ::removeComment,
        "article/my_store" to { r -> marked(r, "astore") }, "article/my_like" to { r -> marked(r, "thumb") },
        "product/article" to { r -> media(r, false) }, "product/video" to { r -> media(r, true) })

    private fun newest() = s.articles.sortedByDescending { it.date }

    /** Articles of cate_id (0 or none: all), newest first, by page. */
    private fun list(r: Req): Any {
        val cate = r.int("cate_id", 0)
        return r.pageOf(newest().filter { cate == 0 || it.cate == cate }).map { s.articleJson(it, r.member) }
    }

    private fun detail(r: Req): Any {
        val a = s.article(r.int("article_idx"))
        return s.articleJson(a, r.member) +
            mapOf("content" to a.content, "comment_cnt" to s.comments.count { it.article == a.idx })
    }

    private fun flip(r: Req, kind: String): Any {
        val a = s.article(r.int("article_idx"))
        s.flip("$kind:${a.idx}", r.me)
        return s.articleJson(a, r.me)
    }

    /** The caller's articles with a [kind] mark, newest first, by page, with their total. */
    private fun marked(r: Req, kind: String): Any {
        val me = r.me
        val list = newest().filter { s.marked("$kind:${it.idx}", me) }
        return mapOf("total" to list.size, "list" to r.pageOf(list).map { s.articleJson(it, me) })
    }

    /** The comment of article_idx that [key] names. */
    private fun comment(r: Req, key: String = "comment_idx"): Comment {
        val article = s.article(r.int("article_idx")).idx
        return s.comments.find { it.idx == r.int(key) && it.article == article } ?: throw notFound("评论")
    }

    /** Main comments, newest first, by page. */
    private fun mainComments(r: Req): Any {
        val article = s.article(r.int("article_idx")).idx
        val list = s.comments.filter { it.article == article && it.parent == 0 }.sortedByDescending { it.idx }
        return r.loadMore(list) { s.commentJson(it, r.member) }
    }

    /** Replies to main comment parent_idx, oldest first, by page. */
    private fun subComments(r: Req): Any {
        val parent = comment(r, "parent_idx").idx
        return r.loadMore(s.comments.filter { it.parent == parent }.sortedBy { it.idx }) { s.commentJson(it, r.member) }
    }

    /**
     * A main comment, or (parent_idx not 0) a reply under that comment's main comment, answering
     * reply_mem_id or the author of reply_idx.
     */
    private fun saveComment(r: Req): Any {
        val me = r.me
        val article = s.article(r.int("article_idx")).idx
        val replied = if (r.int("parent_idx", 0) == 0) null else comment(r, "parent_idx")
        val parent = replied?.let { if (it.parent == 0) it.idx else it.parent } ?: 0
        val to = r.int("reply_mem_id", 0).takeIf { it != 0 }
            ?: if (r.int("reply_idx", 0) == 0) 0 else comment(r, "reply_idx").mem
        val c = Comment(s.newId(), article, parent, me.id, to, r.text("content"))
        s.comments += c
        return s.commentJson(c, me)
    }

    private fun likeComment(r: Req): Any {
        val c = comment(r)
        s.flip("comment:${c.idx}", r.me)
        return s.commentJson(c, r.me)
    }

    /** Its author removes the comment and its replies; gives the article's comment count left. */
    private fun removeComment(r: Req): Any {
        val c = comment(r)
        if (c.mem != r.me.id) throw ApiError("fail", "只能删除自己的评论", "403")
        s.comments.removeAll { it.idx == c.idx || it.parent == c.idx }
        return mapOf("comment_idx" to c.idx, "comment_cnt" to s.comments.count { it.article == c.article })
    }

    /** Articles or videos whose title names the product "name", newest first, by offset. */
    private fun media(r: Req, video: Boolean): Any {
        val name = r.text("name")
        val list = s.media.filter { it.video_play_timer.isNotEmpty() == video && name in it.title }
        return r.offsetOf(list.sortedByDescending { it.push_time })
    }
}
