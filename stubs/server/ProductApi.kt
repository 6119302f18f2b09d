// Stand-in for the app's API server (the real one cannot be had): products, their reviews and
// replies, their community posts, and the banners.
package stubserver

import java.text.SimpleDateFormat
import java.util.Date
import kotlin.math.roundToInt

class ProductApi(private val s: Store) {
    val routes = mapOf<String, (Req) -> Any?>(
        "product/info" to ::info, "product/browse" to ::browse, "banner/activity" to { s.banners },
        "product/store" to ::store, "product_community" to ::community, "community/heart" to ::heart,
        "community/detail" to ::detail, "review/list" to ::reviews, "review/save" to ::save,
        "review/sub_list" to ::subList, "review/reply" to ::reply, "review/like" to ::like,
        "review/remove" to ::remove, "review/report" to ::report)

    /** The product for "user_id" (else the caller), with its first three reviews, newest first. */
    private fun info(r: Req): Any {
        val p = s.product(r.int("product_id"))
        val m = r.str("user_id")?.let { s.member(r.int("user_id")) } ?: r.member
        val tops = s.topReviews(p.id, m)
        return p.d.deepCopy().apply {
            addProperty("grade", if (tops.isEmpty()) 0f else (tops.map { it.grade }.average() * 10).roundToInt() / 10f)
            addProperty("review_all_cnt", tops.size)
            addProperty("store_all_cnt", s.stores(p))
            addProperty("is_store", s.marked("store:${p.id}", m))
            add("reviews", GSON.toJsonTree(s.newest(tops).take(3).map { s.reviewJson(it, m) }))
        }
    }

    private fun browse(r: Req): Any {
        val p = s.product(r.int("product_id"))
        s.browses += (r.member?.id ?: 0) to p.id
        return mapOf("product_id" to p.id, "browse_cnt" to s.browses.count { it.second == p.id })
    }

    private fun store(r: Req): Any {
        val p = s.product(r.int("product_id"))
        val (on, count) = s.flip("store:${p.id}", r.me)
        return mapOf("product_id" to p.id, "is_store" to on, "store_all_cnt" to count)
    }

    /** The product's posts, newest first, by offset. */
    private fun community(r: Req): Any {
        val p = s.product(r.int("product_id"))
        return r.offsetOf(s.posts.filter { it.product == p.id }.sortedByDescending { it.idx }).map { s.postJson(it, r.member) }
    }

    private fun heart(r: Req): Any {
        val c = s.post(r.int("idx"))
        val (on, count) = s.flip("post:${c.idx}", r.me)
        return mapOf("idx" to c.idx, "save_type" to on, "is_heart" to on, "heart_cnt" to "$count")
    }

    private fun detail(r: Req): Any {
        val c = s.post(r.int("idx"))
        c.hits++
        return s.postJson(c, r.member)
    }

    /**
     * Top-level reviews, newest first or (orderby_like 1) most liked first, by offset; type 1 by
     * experts, 2 with pictures, 3 by members of the caller's skin type.
     */
    private fun reviews(r: Req): Any {
        val p = s.product(r.int("product_id"))
        var list = s.newest(s.topReviews(p.id, r.member))
        list = when (r.int("type", 0)) {
            1 -> list.filter { s.member(it.mem)?.expert == true }
            2 -> list.filter { it.pics.isNotEmpty() }
            3 -> r.me.skin.let { skin -> list.filter { s.member(it.mem)?.skin == skin } }
            else -> list
        }
        if (r.int("orderby_like", -1) == 1) list = list.sortedByDescending { s.count("review:${it.id}") }
        return mapOf("total" to list.size, "reviews" to r.offsetOf(list).map { s.reviewJson(it, r.member) })
    }

    private fun save(r: Req): Any {
        val me = r.me
        val p = s.product(r.int("product_id"))
        val grade = r.str("grade")?.toFloatOrNull()?.takeIf { it in 1f..5f } ?: throw badInput("评分应为1到5")
        val v = Review(s.newId(), p.id, me.id, grade = grade, content = r.text("content"), date = now())
        s.reviews += v
        return mapOf("review_id" to v.id, "re_MemoCnt" to 0)
    }

    /** The review with its replies, oldest first. */
    private fun subList(r: Req): Any {
        val v = s.review(r.int("review_id"))
        return mapOf("review" to s.reviewJson(v, r.member),
            "comments" to s.newest(s.replies(v.id, r.member)).reversed().map { s.reviewJson(it, r.member) })
    }

    /** A reply under review_id (or under the review of the reply review_id names). */
    private fun reply(r: Req): Any {
        val me = r.me
        val target = s.review(r.int("review_id"))
        val top = if (target.parent == 0) target else s.review(target.parent)
        val to = r.int("reply_mem_id", 0).takeIf { it != 0 }
            ?: r.int("review_memo_id", 0).takeIf { it != 0 }?.let { s.review(it).mem } ?: 0
        val v = Review(s.newId(), top.product, me.id, top.id, to, content = r.text("content"), date = now())
        s.reviews += v
        return mapOf("review_id" to v.id, "re_MemoCnt" to s.replies(top.id, me).size)
    }

    /** Likes or unlikes a review or a reply (one id space, so is_sub is not needed). */
    private fun like(r: Req): Any {
        val v = s.review(r.int("review_id"))
        val (on, count) = s.flip("review:${v.id}", r.me)
        return mapOf("review_id" to v.id, "is_heart" to on, "heart_cnt" to count)
    }

    /** is_delete 1: its author deletes it and its replies; 0: it is hidden from the caller. */
    private fun remove(r: Req): Any {
        val me = r.me
        val v = s.review(r.int("review_id"))
        if (r.int("is_delete") == 1) {
            if (v.mem != me.id) throw ApiError("fail", "只能删除自己的评论", "403")
            s.reviews.removeAll { it.id == v.id || it.parent == v.id }
        } else {
            s.mark("hide:${v.id}", me)
        }
        return mapOf("review_id" to v.id)
    }

    /** Records the report and hides the review from the reporter. */
    private fun report(r: Req): Any {
        val me = r.me
        val v = s.review(r.int("review_id"))
        s.reports += Triple(me.id, v.id, r.str("reason") ?: "")
        s.mark("hide:${v.id}", me)
        return mapOf("review_id" to v.id)
    }

    private fun now() = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date())
}
