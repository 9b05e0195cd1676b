// Stands in for the geocoder (an address search in the manner of Nominatim's /search) and for the
// backend's description of it: the search finds the addresses of addresses.json whose text holds the
// query, answers only format=json, keeps the address details only with addressdetails=1, and at most
// limit results.
package server

import com.google.gson.JsonArray

val locationRoutes = listOf(
    Route("GET", "settings/geocoder") { Data.json("geocoder.json") },
    Route("GET", "geocoder/search") { request ->
        if (request.query["format"] != "json") return@Route Response(400, """{"error":"format must be json"}""")
        val query = request.query["q"].orEmpty()
        val limit = request.query["limit"]?.toIntOrNull() ?: Int.MAX_VALUE
        val all = Data.obj("addresses.json")["addresses"].asJsonArray
        val found = JsonArray()
        all.map { it.asJsonObject }
            .filter { it["display_name"].asString.contains(query, ignoreCase = true) }
            .take(limit)
            .forEach { found.add(it.deepCopy().apply { if (request.query["addressdetails"] != "1") remove("address") }) }
        Response(200, found.toString())
    },
)
