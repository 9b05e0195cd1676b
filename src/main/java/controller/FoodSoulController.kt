/*
 * Each public method maps one endpoint to a path and an answer type and passes them to get or
 * post. request moves the work off the caller's thread and hands the outcome to the callback. send
 * joins the base URL and the path, writes any JSON body and reads the answer text. Gson turns that
 * text into the requested type. Any HTTP status outside 200–299, I/O failure or parse failure
 * reaches the callback's error branch, never its success branch. The base URL comes from a system
 * property, read each time a controller is built with the default.
 */
package controller

import android.os.Handler
import android.util.Base64
import android.os.Looper
import branch.BranchData
import callback.RequestCallback
import com.google.gson.JsonArray
import com.norneno.data.dto.geolocation.GeoFieldsConstants
import com.norneno.data.dto.geolocation.GeoSettings
import java.net.URLEncoder
import com.google.gson.GsonBuilder
import com.norneno.data.dto.about.About
import com.norneno.data.dto.branch.Branch
import com.norneno.data.dto.feedback.FeedBack
import com.norneno.data.dto.feedback.FeedBackType
import com.google.gson.reflect.TypeToken
import com.norneno.data.dto.locations.Country
import com.norneno.data.dto.settings.RegionalSettings
import order.OrderData
import order.OrderResult
import com.norneno.data.dto.locations.City
import com.norneno.data.dto.settings.ThemeSettings
import com.norneno.data.ws.response.DocumentsResponse
import com.norneno.data.ws.response.FeedBackResponse
import com.norneno.data.ws.response.OrderFeedBackResponse
import java.io.File
import com.norneno.data.ws.response.OrderHistoryResponse
import preferences.AppFlags
import request.OrderFieldStore
import java.io.IOException
import java.lang.reflect.Type
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import model.FeedBackFilter

/**
 * The app's client of the backend's HTTP/JSON API. Requests run on [executor]; their callbacks
 * run on the main thread. An endpoint is one line: get/post with its path and answer type.
 */
class FoodSoulController(
    private val baseUrl: String = apiUrl(),
    private val executor: Executor = Executors.newCachedThreadPool(),
) {

    /**
     * The same Gson writes request bodies and reads answers, so dates use AppFlags.API_DATE_FORMAT
     * in both directions.
     */
    private val gson = GsonBuilder().setDateFormat(AppFlags.API_DATE_FORMAT).create()
    /**
     * Built on the main looper at construction; every callback is posted through it.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    fun getCity(callback: RequestCallback<City>) = get("settings/city", City::class.java, callback)

    fun getThemeSettings(callback: RequestCallback<ThemeSettings>) = get("settings/theme", ThemeSettings::class.java, callback)

    fun getMenu(callback: RequestCallback<BranchData>) = get("menu", BranchData::class.java, callback)
    fun getBranch(callback: RequestCallback<Branch>) = get("settings/branch", Branch::class.java, callback)
    fun getRegionalSettings(callback: RequestCallback<RegionalSettings>) = get("settings/regional", RegionalSettings::class.java, callback)

    /**
     * A TypeToken keeps the list's element type, which a plain Class would lose, so Gson yields
     * Country objects rather than generic maps.
     */
    fun getCountries(callback: RequestCallback<List<Country>>) =
        get("settings/countries", object : TypeToken<List<Country>>() {}.type, callback)

    fun sendOrder(order: OrderData, callback: RequestCallback<OrderResult>) = post("orders", order, OrderResult::class.java, callback)

    fun getAbout(callback: RequestCallback<About>) = get("about", About::class.java, callback)

    fun getDocuments(callback: RequestCallback<DocumentsResponse>) = get("documents", DocumentsResponse::class.java, callback)

    /**
     * No body, so send sets no Content-Type and opens no output stream.
     */
    fun <T> get(path: String, type: Type, callback: RequestCallback<T>) =
        request("GET", path, null, type, callback)

    /**
     * The body is serialised before the request is queued, on the caller's thread.
     */
    fun <T> post(path: String, body: Any?, type: Type, callback: RequestCallback<T>) =
        request("POST", path, gson.toJson(body), type, callback)

    private fun <T> request(method: String, path: String, body: String?, type: Type, callback: RequestCallback<T>) {
        executor.execute {
            // Both the network call and the parsing run on the executor's thread; runCatching
            // captures any exception from either.
            val result = runCatching { gson.fromJson<T>(send(method, path, body), type) }
            // fold calls exactly one of success or error, on the main thread.
            mainHandler.post { result.fold(callback::success, callback::error) }
        }
    }

    private fun send(method: String, path: String, body: String?): String {
        // All trailing slashes of the base and all leading slashes of the path are dropped and one
        // slash is put between them: "base/" with "/menu" gives "base/menu"; a query string in the
        // path is kept as is.
        val connection = URL(baseUrl.trimEnd('/') + "/" + path.trimStart('/')).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = method
            connection.setRequestProperty("Accept", "application/json")
            if (body != null) {
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
                // toByteArray encodes UTF-8, which matches the charset declared in the header
                // above.
                connection.outputStream.use { it.write(body.toByteArray()) }
            }
            // Reading the code sends the request and waits for the answer.
            val code = connection.responseCode
            if (code !in 200..299) {
                // errorStream can be null, in which case the message carries null; the thrown
                // IOException becomes the callback's error through request.
                val message = connection.errorStream?.bufferedReader()?.use { it.readText() }
                throw IOException("HTTP $code $method $path: $message")
            }
            // The whole answer is read into memory as text before parsing.
            return connection.inputStream.bufferedReader().use { it.readText() }
        } finally {
            // Runs after both a return and a throw, so the connection is released on every path.
            connection.disconnect()
        }
    }

    fun getGeoSettings(callback: RequestCallback<GeoSettings>) = get("settings/geocoder", GeoSettings::class.java, callback)

    /** The geocoder's address search, with the parameters that [constants] sets. */
    fun searchAddress(query: String, constants: GeoFieldsConstants?, callback: RequestCallback<JsonArray>) =
        get("search?" + listOf("q" to query, "format" to constants?.format, "addressdetails" to constants?.addressDetails,
            "limit" to constants?.limit).filter { it.second != null }
            .joinToString("&") { "${it.first}=${URLEncoder.encode(it.second, "UTF-8")}" }, JsonArray::class.java, callback)

    /**
     * The filter picks the sub-path, and offset is passed as a plain query parameter.
     */
    fun getFeedBacks(filter: FeedBackFilter, offset: Int, callback: RequestCallback<FeedBackResponse>) =
        get("feedback/${filter.path}?offset=$offset", FeedBackResponse::class.java, callback)

    fun getOrderFeedBacks(callback: RequestCallback<OrderFeedBackResponse>) =
        get("feedback/orders", OrderFeedBackResponse::class.java, callback)

    /** The photo goes as Base64 text. */
    fun sendFeedBack(text: String, type: FeedBackType, photo: File?, orderId: String, callback: RequestCallback<FeedBack>) =
        post("feedback", mapOf("text" to text, "type" to type, "order_id" to orderId,
            "photo" to photo?.let { Base64.encodeToString(it.readBytes(), Base64.NO_WRAP) }), FeedBack::class.java, callback)

    companion object {
        /** System property with the backend's base URL; the start command points it at the stand-in. */
        const val API_URL_PROPERTY = "norneno.api.url"
        const val DEFAULT_API_URL = "http://127.0.0.1:8095/"

        /** System property with the geocoder's base URL; by default the stand-in's, under the backend's URL. */
        const val GEOCODER_URL_PROPERTY = "norneno.geocoder.url"

        // An unset property gives null, so the default is used.
        fun apiUrl(): String = System.getProperty(API_URL_PROPERTY) ?: DEFAULT_API_URL

        // The geocoder default follows the API property: a base of "X/" gives "X/geocoder/".
        fun geocoderUrl(): String = System.getProperty(GEOCODER_URL_PROPERTY) ?: (apiUrl().trimEnd('/') + "/geocoder/")
    }

    /**
     * A null offset is sent as 0: HistoryPresenter's second page of 20 asks for offset=20 and
     * limit=20.
     */
    fun getOrderHistory(store: OrderFieldStore, callback: RequestCallback<OrderHistoryResponse>) =
        get("orders/history?offset=${store.offset ?: 0}&limit=${store.limit}", OrderHistoryResponse::class.java, callback)
}
