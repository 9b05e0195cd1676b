// Stands in for the NorneNo backend's reviews: pages of all reviews or of the signed-in client's own
// (by offset), a posted review stored while the stand-in runs and listed afterwards, and the client's
// orders that have no review yet. Data: feedback.json (the client, its orders, the reviews).
package server

import com.google.gson.JsonObject
import com.google.gson.JsonParser

/** Reviews posted to the stand-in, newest first. */
private val posted = mutableListOf<JsonObject>()

private fun data() = Data.obj("feedback.json")

private fun JsonObject.str(name: String): String? = get(name)?.takeUnless { it.isJsonNull }?.asString

private fun reviews(data: JsonObject) = posted + data.getAsJsonArray("feedbacks").map { it.asJsonObject }

private fun reviewableOrders(data: JsonObject): List<JsonObject> {
    val reviewed = reviews(data).filter { it.str("user_id") == data.str("user_id") }.map { it.str("order_id") }
    return data.getAsJsonArray("orders").map { it.asJsonObject }.filter { it.str("id") !in reviewed }
}

val feedbackRoutes = listOf(
    Route("GET", "feedback/orders") { answer("orders", reviewableOrders(data())) },
    Route("GET", "feedback/{filter}") { request ->
        val data = data()
        val own = request.params["filter"] == "my"
        val list = reviews(data).filter { !own || it.str("user_id") == data.str("user_id") }
        answer("feedbacks", request.page(list, data.get("page_size").asInt))
    },
    Route("POST", "feedback") { request ->
        val data = data()
        val body = JsonParser.parseString(request.body).asJsonObject
        val orderId = body.str("order_id")
        if (reviewableOrders(data).none { it.str("id") == orderId }) {
            return@Route Response(400, """{"message":"order $orderId can't be reviewed"}""")
        }
        val review = JsonObject().apply {
            addProperty("id", "posted-${posted.size + 1}")
            addProperty("user_id", data.str("user_id"))
            addProperty("name", data.str("user_name"))
            addProperty("text", body.str("text"))
            addProperty("type", body.str("type"))
            addProperty("date", apiDate())
            addProperty("order_id", orderId)
            addProperty("photo", body.str("photo")?.let { "data:image/jpeg;base64,$it" })
        }
        posted.add(0, review)
        Response(200, review.toString())
    },
)
