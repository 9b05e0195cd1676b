// Stands in for the NorneNo backend's order endpoints: the regional settings of the order form, the
// countries with their phone formats, taking an order (kept in orderStore, so the order history lists
// it) and, for an online payment, a small payment page whose form goes to its success or fail URL.
package server

import com.google.gson.JsonObject
import com.google.gson.JsonParser

/** The orders taken, newest last. */
val orderStore = mutableListOf<JsonObject>()

val orderRoutes = listOf(
    Route("GET", "settings/regional") { Data.json("regional.json") },
    Route("GET", "settings/countries") { Data.json("countries.json") },
    Route("POST", "orders") { takeOrder(it) },
    Route("GET", "pay/{id}") { payPage(it.params.getValue("id")) },
    Route("GET", "pay/{id}/{result}") { payResult(it.params.getValue("id"), it.params.getValue("result")) },
)

private fun takeOrder(request: Request): Response {
    val order = JsonParser.parseString(request.body).asJsonObject
    val paymentId = order.get("payment_id")?.asString
    val payment = JsonParser.parseString(Data.json("regional.json").body).asJsonObject
        .getAsJsonArray("payments").map { it.asJsonObject }
        .firstOrNull { it.get("id").asString == paymentId }
        ?: return Response(400, """{"message":"unknown payment $paymentId"}""")
    val online = payment.get("online")?.asBoolean == true
    val id = synchronized(orderStore) {
        orderStore.size + 1 + 1000
    }
    order.addProperty("id", id)
    order.add("payment", payment)
    order.addProperty("status", if (online) "awaiting_payment" else "new")
    synchronized(orderStore) { orderStore += order }
    val answer = JsonObject().apply { addProperty("id", id) }
    if (online) {
        val page = "http://${request.host}/pay/$id"
        answer.addProperty("payment_url", page)
        answer.add("url_back", JsonObject().apply {
            add("success", JsonParser.parseString("""["$page/success"]"""))
            add("fail", JsonParser.parseString("""["$page/fail"]"""))
        })
    }
    return Response(200, answer.toString())
}

private fun payPage(id: String) = Response(
    200,
    """<html><body><h3>Order $id</h3>
      |<form action="/pay/$id/success"><button type="submit">Pay</button></form>
      |<form action="/pay/$id/fail"><button type="submit">Cancel</button></form>
      |</body></html>""".trimMargin(),
    "text/html; charset=utf-8"
)

private fun payResult(id: String, result: String): Response {
    val paid = result == "success"
    synchronized(orderStore) {
        orderStore.firstOrNull { it.get("id").asString == id }?.addProperty("status", if (paid) "paid" else "canceled")
    }
    return Response(200, "<html><body>${if (paid) "Paid" else "Payment failed"}</body></html>", "text/html; charset=utf-8")
}
