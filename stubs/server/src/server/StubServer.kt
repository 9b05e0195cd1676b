// Stands in for the NorneNo backend, the HTTP/JSON API that controller.FoodSoulController calls:
// a JDK com.sun.net.httpserver server that answers the routes of Routes.kt from stubs/server/data/.
package server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import preferences.AppFlags
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

/** host: the Host header, so that an answer can name the stand-in's own pages. */
class Request(val params: Map<String, String>, val query: Map<String, String>, val body: String, val host: String = "")

/** [location]: where a redirect leads; [bytes]: the body as sent. */
class Response(
    val status: Int, val body: String, val type: String = "application/json; charset=utf-8",
    val location: String? = null, val bytes: ByteArray = body.toByteArray()
)

/** The page of [items] from the request's offset on, [size] at most. */
fun Request.page(items: List<JsonObject>, size: Int) = items.drop(query["offset"]?.toIntOrNull() ?: 0).take(size)

/** A time as the API writes dates. */
fun apiDate(time: Long = System.currentTimeMillis()): String = SimpleDateFormat(AppFlags.API_DATE_FORMAT, Locale.US).format(Date(time))

/** An answer {name: [items]}. */
fun answer(name: String, items: List<JsonObject>) =
    Response(200, JsonObject().apply { add(name, JsonArray().apply { items.forEach(::add) }) }.toString())

/** A route's path may hold {name} segments; their values reach the handler in Request.params. */
class Route(val method: String, val path: String, val handle: (Request) -> Response) {

    fun match(method: String, path: String): Map<String, String>? {
        val want = this.path.trim('/').split('/')
        val got = path.trim('/').split('/')
        if (method != this.method || want.size != got.size) return null
        val params = mutableMapOf<String, String>()
        for ((w, g) in want.zip(got)) {
            if (w.startsWith("{")) params[w.trim('{', '}')] = g else if (w != g) return null
        }
        return params
    }
}

/** The JSON data files, each read once. */
object Data {
    val dir = File(System.getProperty("server.data", "stubs/server/data"))

    private val texts = ConcurrentHashMap<String, String>()

    private fun text(name: String) = texts.getOrPut(name) { File(dir, name).readText() }

    /** [host] stands where the file says {host}, so that its URLs name the stand-in itself. */
    fun json(name: String, host: String = "") = Response(200, text(name).replace("{host}", host))

    /** A file of data/images/, such as the images that the menu and the theme name. */
    fun image(name: String) = Response(200, "", "image/png", bytes = File(dir, "images/$name").readBytes())

    /** The file's JSON object, a new one each time: a handler may change it. */
    fun obj(name: String): JsonObject = JsonParser.parseString(text(name)).asJsonObject
}

class StubServer(port: Int = 0) {

    private val http = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)

    val url get() = "http://127.0.0.1:${http.address.port}/"

    init {
        http.createContext("/") { handle(it) }
    }

    fun start() = apply { http.start() }

    fun stop() = http.stop(0)

    private fun handle(exchange: HttpExchange) {
        val uri = exchange.requestURI
        val query = uri.rawQuery?.split('&')?.associate {
            val (key, value) = (it.split('=', limit = 2) + "").take(2)
            URLDecoder.decode(key, "UTF-8") to URLDecoder.decode(value, "UTF-8")
        } ?: emptyMap()
        val body = exchange.requestBody.readBytes().decodeToString()
        val response = try {
            routes.firstNotNullOfOrNull { route ->
                route.match(exchange.requestMethod, uri.path)?.let { route.handle(Request(it, query, body, exchange.requestHeaders.getFirst("Host") ?: "")) }
            } ?: Response(404, """{"message":"no route ${exchange.requestMethod} ${uri.path}"}""")
        } catch (e: Exception) {
            Response(500, """{"message":"${e.message?.replace("\"", "'")}"}""")
        }
        val bytes = response.bytes
        exchange.responseHeaders.add("Content-Type", response.type)
        response.location?.let { exchange.responseHeaders.add("Location", it) }
        exchange.sendResponseHeaders(response.status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }
}
