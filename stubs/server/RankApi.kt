// Stand-in for the app's API server (the real one cannot be had): the home lists, the member's
// profile and the rankings.
package stubserver

import java.text.SimpleDateFormat
import java.util.Date
import kotlin.math.abs

class RankApi(private val s: Store) {
    // hot_search: most browsed first; new_products: newest first
    val routes = mapOf<String, (Req) -> Any?>(
        "for_you" to ::forYou, "hot_search" to { _ -> s.products.sortedByDescending(::browses).map(s::newProductJson) },
        "new_products" to { _ -> s.products.sortedByDescending { it.date }.map(s::newProductJson) },
        "today" to ::today, "how_about" to { _ -> howAbout() },
        "profile" to ::profile, "ranking_by_cate" to ::byAge, "skin_ranking" to ::bySkin,
        "skin_data" to ::bySkinTest, "recommend_product" to ::recommend)

    private fun browses(p: Product) = s.browses.count { it.second == p.id }

    /** Ordered for the caller's skin type when it has one of SKINS, else by store count. */
    private fun forYou(r: Req): Any {
        val skin = SKINS.indexOf(r.member?.skin).takeIf { it > 0 }
        return mapOf("title" to if (skin == null) "大家都在收藏" else "适合${SKINS[skin]}肌肤",
            "products" to s.products.sortedByDescending { s.score(it, skin ?: 0) }.map(s::productJson))
    }

    /** The products the caller (or, logged out, anybody logged out) browsed, last browsed first. */
    private fun today(r: Req): Any {
        val id = r.member?.id ?: 0
        return mapOf("date" to SimpleDateFormat("yyyy-MM-dd").format(Date()),
            "products" to s.browses.filter { it.first == id }.map { it.second }.reversed().distinct()
                .map { s.productJson(s.product(it)) })
    }

    /** The products by category name. */
    private fun howAbout(): Any =
        s.products.groupBy { s.cates[it.cate] ?: it.cate }.mapValues { e -> e.value.map(s::productJson) }

    private fun profile(r: Req): Any {
        val me = r.me
        if (me.phone == null) throw ApiError("210", "请先绑定手机号", "210")
        return mapOf("mem_id" to me.id, "nick" to me.nick, "skin_type" to me.skin,
            "review_cnt" to s.reviews.count { it.mem == me.id && it.parent == 0 },
            "store_cnt" to s.products.count { s.marked("store:${it.id}", me) })
    }

    /** Products of category cateNo liked in age group "age", most liked first. */
    private fun byAge(r: Req): Any {
        val age = r.text("age")
        val list = s.products.filter { it.cate == (r.str("cateNo") ?: it.cate) && (it.ages[age] ?: 0) > 0 }
        return r.loadMore(list.sortedByDescending { it.ages[age] }) { s.rankJson(it, r.member) }
    }

    /**
     * Products of sub-category pro_catehiNo and/or category categoryNo, best first for skin_type
     * (or pro_Skintype): 1 oily, 2 dry, 3 sensitive; else by store count.
     */
    private fun bySkin(r: Req): Any {
        val sub = r.str("pro_catehiNo")
        val cate = r.str("categoryNo")
        val skin = r.int("skin_type", r.int("pro_Skintype", 0))
        val list = s.products.filter { (sub == null || it.catehiNo == sub) && (cate == null || it.cate == cate) }
        return r.loadMore(list.sortedByDescending { s.score(it, skin) }) { s.rankJson(it, r.member) }
    }

    /** Products suiting skin test test_type with result test_type_status, most stored first. */
    private fun bySkinTest(r: Req): Any {
        val type = r.text("test_type")
        val status = r.int("test_type_status")
        val list = s.products.filter { it.tests[type] == status }.sortedByDescending(s::stores)
        return r.loadMore(list) { s.rankJson(it, r.member) }
    }

    /** Other products: type 1 same sub-category, 2 within half to double the price (closest first), 3 same brand. */
    private fun recommend(r: Req): Any {
        val p = s.product(r.int("product_id"))
        val others = s.products.filter { it.id != p.id }.sortedByDescending(s::stores)
        val list = when (r.int("type", 1)) {
            2 -> others.filter { it.price * 2 >= p.price && it.price <= p.price * 2 }.sortedBy { abs(it.price - p.price) }
            3 -> others.filter { it.brand == p.brand }
            else -> others.filter { it.catehiNo == p.catehiNo }
        }
        return list.take(r.limit).map { s.rankJson(it, r.member) }
    }
}
