// Stands in for the NorneNo backend's orders: it keeps the orders that the order form sends (POST orders,
// OrderFormRoutes.kt)
// before those of stubs/server/data/orders.json, and answers the order history a page at a time
// (GET orders/history?offset=&limit=), an order awaiting payment with its payment page (OrderFormRoutes.kt).
package server

import com.google.gson.JsonObject

/** The orders sent while the stand-in runs, newest first. */
object OrderStore {
    private val posted = mutableListOf<JsonObject>()
    /** The data file's orders, read once so that a payment made on one of them is kept. */
    private val filed by lazy { Data.obj("orders.json")["orders"].asJsonArray.map { it.asJsonObject } }
    private var lastId = 5000

    /**
     * Keeps a sent order and returns it as stored: with a new id and number, status "new" and, when the
     * order names no time, due in an hour.
     */
    @Synchronized
    fun add(order: JsonObject): JsonObject = order.deepCopy().apply {
        val id = (++lastId).toString()
        addProperty("id", id)
        addProperty("number", "#$id")
        addProperty("status", "new")
        if (!has("date")) addProperty("date", apiDate(System.currentTimeMillis() + 60 * 60 * 1000))
        posted.add(0, this)
    }

    /** The sent orders, then those of the data file. */
    @Synchronized
    fun all(): List<JsonObject> = posted + filed
}

val orderRoutes = listOf(
    Route("POST", "orders") { takeOrder(it) },
    Route("GET", "orders/history") { request ->
        answer("orders", request.page(OrderStore.all(), request.query["limit"]?.toIntOrNull() ?: 20).map { order ->
            val awaiting = order.getAsJsonObject("payment")?.get("status")?.asString == "waiting"
            if (awaiting) order.deepCopy().apply { addPaymentPage(this, request.host) } else order
        })
    },
)
