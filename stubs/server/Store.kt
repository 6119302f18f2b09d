// Stand-in for the app's API server (the real one cannot be had): its data, loaded from the
// hand-written seed.json, and everything callers change, kept in memory while it runs.
package stubserver

import com.google.gson.Gson
import com.google.gson.JsonObject
import java.util.concurrent.atomic.AtomicInteger

class Member(val id: Int = 0, val username: String = "", val nick: String = "", val token: String = "",
             val phone: String? = null, val skin: String = "", val head: String = "", val expert: Boolean = false)

/**
 * [d] holds the product's fixed details under the app's key names; [cate] is its category, [ages]
 * its likes by age group and [tests] the skin test results it suits (test type to status).
 */
class Product(val cate: String = "", val date: String = "", val ages: Map<String, Int> = emptyMap(),
              val tests: Map<String, Int> = emptyMap(), val d: JsonObject = JsonObject()) {
    val id: Int get() = d["product_id"].asInt
    val name: String get() = d["name"].asString
    val brand: String get() = d["brand"].asString
    val catehiNo: String get() = d["catehiNo"].asString
    val price: Int get() = d["price"].asInt
}

/** A review (parent 0) or a reply to review [parent], answering member [to] (0: nobody). */
class Review(val id: Int = 0, val product: Int = 0, val mem: Int = 0, val parent: Int = 0, val to: Int = 0,
             val grade: Float = 0f, val content: String = "", val date: String = "", val pics: List<String> = emptyList())

class Post(val idx: Int = 0, val product: Int = 0, val mem: Int = 0, val title: String = "", val content: String = "",
           var hits: Int = 0, val file: String = "")

class Cate(val id: Int = 0, val name: String = "", val children: List<Cate> = emptyList())

class Article(val idx: Int = 0, val cate: Int = 0, val title: String = "", val img: String = "",
              val content: String = "", val date: String = "")

/** A comment on an article (parent 0) or a reply to main comment [parent], answering member [to]. */
class Comment(val idx: Int = 0, val article: Int = 0, val parent: Int = 0, val mem: Int = 0, val to: Int = 0,
              val content: String = "")

/** An article or (with a play time) a video about a product, found by the product's name in its title. */
class Media(val title: String = "", val link: String = "", val source: String = "", val push_time: String = "",
            val img: String = "", val video_play_timer: String = "", val content: String = "")

class Banner(val idx: Int = 0, val title: String = "", val img: String = "", val type: Int = 0,
             val link: String = "", val target_id: Int = 0)

/**
 * seed.json. [marks] maps "kind:id" to the members who marked it: store (product), review (like),
 * post (like), thumb and astore (article), comment (like), hide (review hidden for them).
 * [browses] holds (member or 0, product) pairs, oldest first.
 */
class Seed(val members: List<Member> = emptyList(), val cates: Map<String, String> = emptyMap(),
           val products: List<Product> = emptyList(), val reviews: List<Review> = emptyList(),
           val posts: List<Post> = emptyList(), val banners: List<Banner> = emptyList(),
           val articleCates: List<Cate> = emptyList(), val articles: List<Article> = emptyList(),
           val comments: List<Comment> = emptyList(), val media: List<Media> = emptyList(),
           val marks: Map<String, List<Int>> = emptyMap(), val browses: List<List<Int>> = emptyList())

val SKINS = listOf("", "油性", "干性", "敏感性")

class Store(seed: Seed) {
    val members = seed.members
    val cates = seed.cates
    val products = seed.products
    val reviews = seed.reviews.toMutableList()
    val posts = seed.posts
    val banners = seed.banners
    val articleCates = seed.articleCates
    val articles = seed.articles
    val comments = seed.comments.toMutableList()
    val media = seed.media
    val browses = seed.browses.map { it[0] to it[1] }.toMutableList()
    /** (member, review, reason) of each report. */
    val reports = mutableListOf<Triple<Int, Int, String>>()
    private val marks = seed.marks.mapValuesTo(HashMap()) { LinkedHashSet(it.value) }
    private val serial = AtomicInteger(1000)

    fun newId() = serial.incrementAndGet()

    fun member(id: Int) = members.find { it.id == id }
    fun product(id: Int) = products.find { it.id == id } ?: throw notFound("商品")
    fun review(id: Int) = reviews.find { it.id == id } ?: throw notFound("评论")
    fun post(idx: Int) = posts.find { it.idx == idx } ?: throw notFound("帖子")
    fun article(idx: Int) = articles.find { it.idx == idx } ?: throw notFound("文章")

    fun marked(key: String, m: Member?) = m != null && marks[key]?.contains(m.id) == true
    fun count(key: String) = marks[key]?.size ?: 0
    fun mark(key: String, m: Member) = marks.getOrPut(key) { LinkedHashSet() }.add(m.id)

    /** Turns [m]'s mark on [key] over; gives whether it is now on and how many marks [key] has. */
    fun flip(key: String, m: Member): Pair<Boolean, Int> {
        val on = marks[key]?.remove(m.id) != true && mark(key, m)
        return on to count(key)
    }

    fun stores(p: Product) = count("store:${p.id}")

    /** A product's ranking score for skin type [skin] (index of SKINS), else its store count. */
    fun score(p: Product, skin: Int) = when (skin) {
        1 -> p.d["pro_oily_g"].asInt
        2 -> p.d["pro_dry_g"].asInt
        3 -> p.d["pro_sen_g"].asInt
        else -> stores(p)
    }

    fun visible(v: Review, m: Member?) = !marked("hide:${v.id}", m)
    fun topReviews(product: Int, m: Member?) = reviews.filter { it.product == product && it.parent == 0 && visible(it, m) }
    fun replies(review: Int, m: Member?) = reviews.filter { it.parent == review && visible(it, m) }
    fun newest(list: List<Review>) = list.sortedWith(compareByDescending<Review> { it.date }.thenByDescending { it.id })

    fun productJson(p: Product) = mapOf("productId" to p.id, "productName" to p.name, "brandName" to p.brand,
        "filePath" to p.d["filePath"].asString, "fileName" to p.d["fileName"].asString)

    fun newProductJson(p: Product) = mapOf("product_id" to p.id, "name" to p.name, "brand" to p.brand,
        "filePath" to p.d["filePath"].asString, "fileName" to p.d["fileName"].asString)

    fun rankJson(p: Product, m: Member?) = mapOf("productId" to p.id, "productName" to p.name, "brandName" to p.brand,
        "filePath" to p.d["filePath"].asString, "imageUrl" to p.d["fileName"].asString, "numberFavorite" to stores(p),
        "is_store" to if (marked("store:${p.id}", m)) 1 else 0)

    fun reviewJson(v: Review, m: Member?): Map<String, Any?> {
        val author = member(v.mem)
        return mapOf("review_id" to v.id, "product_id" to v.product, "mem_id" to v.mem, "username" to author?.username,
            "mem_nick" to author?.nick, "mem_headimg_path" to "/upload/head/", "mem_headimg_file" to author?.head,
            "mem_skin_type" to author?.skin, "reply_mem_nick" to member(v.to)?.nick, "grade" to v.grade,
            "content" to v.content, "reg_date" to v.date, "pics" to v.pics, "re_MemoCnt" to replies(v.id, m).size,
            "is_heart" to marked("review:${v.id}", m), "heart_cnt" to count("review:${v.id}"))
    }

    fun postJson(c: Post, m: Member?): Map<String, Any?> {
        val author = member(c.mem)
        return mapOf("idx" to c.idx, "mem_No" to c.mem, "mem_Nick" to author?.nick, "mem_FilePath" to "/upload/head",
            "mem_SaveFileNm" to author?.head, "title" to c.title, "content" to c.content, "hit_cnt" to "${c.hits}",
            "file_path" to "/upload/community", "file" to c.file, "is_heart" to marked("post:${c.idx}", m),
            "heart_cnt" to "${count("post:${c.idx}")}")
    }

    fun articleJson(a: Article, m: Member?) = mapOf("idx" to a.idx, "title" to a.title, "img" to a.img,
        "thumbs_cnt" to count("thumb:${a.idx}"), "is_thumbs" to marked("thumb:${a.idx}", m),
        "store_cnt" to count("astore:${a.idx}"), "is_store" to marked("astore:${a.idx}", m))

    fun commentJson(c: Comment, m: Member?) = mapOf("idx" to c.idx, "article_idx" to c.article,
        "parent_idx" to c.parent, "mem_id" to c.mem, "mem_nick" to member(c.mem)?.nick,
        "reply_mem_nick" to member(c.to)?.nick, "content" to c.content, "heart_cnt" to count("comment:${c.idx}"),
        "is_heart" to marked("comment:${c.idx}", m), "sub_cnt" to comments.count { it.parent == c.idx })

    companion object {
        fun load() = Store(Gson().fromJson(Store::class.java.getResourceAsStream("/seed.json")!!.reader(), Seed::class.java))
    }
}
