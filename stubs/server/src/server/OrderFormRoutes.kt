// Stands in for the NorneNo backend's order form endpoints: the regional settings (fields, payments,
// pre-order), the countries with their phone formats (settings/countries), taking an order into
// OrderStore (with the payment it names and, for an online payment, the payment page's URL and its
// success/fail URLs) and that small payment page, whose form goes to the success or the fail URL.
package server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser

val orderFormRoutes = listOf(
    Route("GET", "settings/regional") { Data.json("regional.json") },
    Route("GET", "settings/countries") { Data.json("countries.json") },
    Route("GET", "pay/{id}") { payPage(it.params.getValue("id")) },
    Route("GET", "pay/{id}/{result}") { payResult(it.params.getValue("id"), it.params.getValue("result")) },
)

fun takeOrder(request: Request): Response {
    val order = JsonParser.parseString(request.body).asJsonObject
    val paymentId = order["payment_id"]?.asString
    val payment = Data.obj("regional.json")["payments"].asJsonArray
        .map { it.asJsonObject }.firstOrNull { it["id"].asString == paymentId }
        ?: return Response(400, """{"message":"unknown payment $paymentId"}""")
    val online = payment["online"]?.asBoolean == true
    order.add("payment", payment.deepCopy().apply { addProperty("status", if (online) "waiting" else "no") })
    val stored = OrderStore.add(order)
    if (online) addPaymentPage(stored, request.host)
    return Response(200, stored.toString())
}

/** Names the order's payment page on [host] and its success/fail URLs, as payment_url and url_back. */
fun addPaymentPage(order: JsonObject, host: String) {
    val page = "http://$host/pay/${order["id"].asString}"
    order.addProperty("payment_url", page)
    order.add("url_back", JsonObject().apply {
        add("success", JsonArray().apply { add("$page/success") })
        add("fail", JsonArray().apply { add("$page/fail") })
    })
}

private fun html(body: String) = Response(200, "<html><body>$body</body></html>", "text/html; charset=utf-8")

private fun payPage(id: String) = html(
    """<h3>Order $id</h3><form action="/pay/$id/success"><button type="submit">Pay</button></form>
      |<form action="/pay/$id/fail"><button type="submit">Cancel</button></form>""".trimMargin()
)

/** A success marks the order's payment as paid; a fail leaves it waiting. */
private fun payResult(id: String, result: String): Response {
    val paid = result == "success"
    if (paid) OrderStore.all().firstOrNull { it["id"].asString == id }?.getAsJsonObject("payment")?.addProperty("status", "yes")
    return html(if (paid) "Paid" else "Payment failed")
}
