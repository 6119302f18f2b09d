// Stand-in for the app's API server (the real one cannot be had): serves every endpoint of
// ApiService on 127.0.0.1 from seed.json, in the envelope the app reads.
package stubserver

import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder

/**
 * A refused request. [status] "1" (bad input, unknown id), "fail" or "210" (no bound phone);
 * [code] goes out as error_code, [http] as the HTTP status.
 */
class ApiError(val status: String, message: String, val code: String, val http: Int = 200) : Exception(message)

val GSON = Gson()

fun notFound(what: String) = ApiError("1", "${what}不存在", "404")
fun badInput(text: String) = ApiError("1", text, "400")

/** One request: its form fields and the member whose token it carries, if any. */
class Req(private val form: Map<String, String>, val member: Member?) {
    /** The caller; without one the request is answered with HTTP 401. */
    val me: Member get() = member ?: throw ApiError("fail", "请先登录", "401", 401)
    val limit get() = int("limit", 10)
    private val page get() = maxOf(int("page", 1), 1)

    fun str(key: String) = form[key]?.takeIf { it.isNotEmpty() }
    fun text(key: String) = str(key)?.trim()?.takeIf { it.isNotEmpty() } ?: throw badInput("${key}不能为空")
    fun int(key: String, default: Int? = null): Int =
        form[key]?.let { it.toIntOrNull() ?: throw badInput("${key}不是数字") } ?: default ?: throw badInput("缺少${key}")

    /** The items of page "page" (from 1) of "limit" items. */
    fun <T> pageOf(list: List<T>) = list.drop((page - 1) * limit).take(limit)
    /** The "limit" items after the first "offset". */
    fun <T> offsetOf(list: List<T>) = list.drop(int("offset", 0)).take(limit)
    /** A page in the app's LoadMoreResponse form. */
    fun <T> loadMore(list: List<T>, json: (T) -> Any) = mapOf("data" to pageOf(list).map(json),
        "current_page" to page, "last_page" to maxOf(1, (list.size + limit - 1) / limit), "total" to list.size)
}

class StubServer {
    private val http = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0)
    /** The server's data, for tests that shape a case or read what a request did. */
    val store = Store.load()
    private val routes = ProductApi(store).routes + RankApi(store).routes + ArticleApi(store).routes
    private var running = false

    val baseUrl: String get() = "http://127.0.0.1:${http.address.port}/"

    fun start() {
        http.createContext("/api/", ::handle)
        http.start()
        running = true
    }

    fun stop() {
        if (running) http.stop(0)
        running = false
    }

    private fun handle(exchange: HttpExchange) {
        val (code, body) = try {
            val route = routes[exchange.requestURI.path.removePrefix("/api/")]
                ?: throw ApiError("1", "接口不存在", "404", 404)
            val token = exchange.requestHeaders.getFirst("token")
            val member = store.members.find { token != null && it.token == token }
            200 to mapOf("status" to "0", "message" to "ok", "data" to route(Req(form(exchange), member)))
        } catch (e: ApiError) {
            e.http to mapOf("status" to e.status, "error_code" to e.code,
                (if (e.status == "fail") "message" else "error_message") to e.message)
        } catch (e: RuntimeException) {
            500 to mapOf("status" to "1", "error_code" to "500", "error_message" to "服务器错误: $e")
        }
        val bytes = GSON.toJson(body).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun form(exchange: HttpExchange): Map<String, String> =
        exchange.requestBody.reader().readText().split('&').filter { '=' in it }.associate { pair ->
            val (key, value) = pair.split('=', limit = 2).map { URLDecoder.decode(it, "UTF-8") }
            key to value
        }
}
