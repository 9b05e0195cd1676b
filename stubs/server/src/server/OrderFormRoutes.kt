// Stands in for the NorneNo backend's order form endpoints: the regional settings (fields, payments,
// pre-order), the countries with their phone formats (settings/countries), taking an order into
// OrderStore (with the payment it names, a pickup order with the first pickup point of about.json, and,
// for an online payment, the payment page's URL and its
// success/fail URLs, or for Google Pay the 3-D Secure form) and those pages: the payment page's "Pay"
// marks the order paid and goes on to the success URL, its "Cancel" goes to the fail URL; the 3-D
// Secure action page's "Confirm" or "Cancel" posts to its check page, which marks the order paid on a
// confirm and shows the bank's answer in a <pre> block.
package server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser

val orderFormRoutes = listOf(
    Route("GET", "settings/regional") { Data.json("regional.json") },
    Route("GET", "settings/countries") { Data.json("countries.json") },
    Route("GET", "pay/{id}") { payPage(it.params.getValue("id")) },
    Route("POST", "pay/{id}") { pay(it, it.params.getValue("id")) },
    Route("GET", "pay/{id}/{result}") { payResult(it.params.getValue("result")) },
    Route("GET", "3ds/{id}") { threeDsPage(it.params.getValue("id")) },
    Route("POST", "3ds/{id}/check") { threeDsCheck(it.params.getValue("id"), it.body) },
)

fun takeOrder(request: Request): Response {
    val order = JsonParser.parseString(request.body).asJsonObject
    val paymentId = order["payment_id"]?.asString
    val payment = Data.obj("regional.json")["payments"].asJsonArray
        .map { it.asJsonObject }.firstOrNull { it["id"].asString == paymentId }
        ?: return Response(400, """{"message":"unknown payment $paymentId"}""")
    val online = payment["online"]?.asBoolean == true
    order.add("payment", payment.deepCopy().apply { addProperty("status", if (online) "waiting" else "no") })
    if (order["courier"]?.asBoolean == false) order.add("pickup_address", Data.obj("about.json")["pickups"].asJsonArray[0].deepCopy())
    val stored = OrderStore.add(order)
    if (payment["type"].asString == "google_pay") {
        val page = "http://${request.host}/3ds/${stored["id"].asString}"
        stored.add("3ds", JsonParser.parseString("""{"url": {"action": "$page", "check": "$page/check"}, "fields": {
            "success": [{"success": true, "status": "AUTHORIZED"}], "fail": [{"success": false, "status": "AUTH_FAIL"}]}}"""))
    } else if (online) addPaymentPage(stored, request.host)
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
    """<h3>Order $id</h3><form method="post" action="/pay/$id"><button type="submit">Pay</button></form>
      |<form action="/pay/$id/fail"><button type="submit">Cancel</button></form>""".trimMargin()
)

private fun markPaid(id: String) =
    OrderStore.all().firstOrNull { it["id"].asString == id }?.getAsJsonObject("payment")?.addProperty("status", "yes")

/** "Pay" marks the order's payment as paid, then redirects to the success URL. */
private fun pay(request: Request, id: String): Response {
    markPaid(id)
    return Response(303, "", location = "http://${request.host}/pay/$id/success")
}

/** The success and fail URLs' pages; a fail leaves the payment waiting. */
private fun payResult(result: String) = html(if (result == "success") "Paid" else "Payment failed")

private fun threeDsPage(id: String) = html(
    """<h3>3-D Secure: order $id</h3><form method="post" action="/3ds/$id/check"><input type="hidden" name="result" value="confirm">
      |<button type="submit">Confirm</button></form><form method="post" action="/3ds/$id/check">
      |<input type="hidden" name="result" value="cancel"><button type="submit">Cancel</button></form>""".trimMargin()
)

/** A confirm marks the order's payment as paid; the answer is the bank's, in a <pre> block. */
private fun threeDsCheck(id: String, form: String): Response {
    val confirmed = form == "result=confirm"
    if (confirmed) markPaid(id)
    return html(if (confirmed) """<pre>{"Success":true,"Status":"AUTHORIZED"}</pre>""" else """<pre>{"Success":false,"Status":"AUTH_FAIL"}</pre>""")
}
