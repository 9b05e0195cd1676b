package geoparams

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonParser

/**
 * Reads values out of a geocoder answer (JSON text, a Gson tree, or what Gson read into Any) by a
 * dot path such as "results.0.address.road"; a number step indexes an array. Anything missing gives "".
 */
object GeoParamsProcessor {

    fun extractValue(path: String, context: Any?): String = text(find(path, context))

    fun resolve(path: String, toponym: String?, value: String?, alias: String?, context: Any?): String {
        val items = find(path, context)?.takeIf { it.isJsonArray }?.asJsonArray ?: return ""
        val item = items.firstOrNull { text(child(it, alias.orEmpty())) == toponym } ?: return ""
        return text(child(item, value.orEmpty()))
    }

    private fun find(path: String, context: Any?): JsonElement? {
        var element: JsonElement? = when (context) {
            null -> null
            is JsonElement -> context
            is String -> JsonParser.parseString(context)
            else -> Gson().toJsonTree(context)
        }
        path.split('.').filter { it.isNotEmpty() }.forEach { element = element?.let { e -> child(e, it) } }
        return element
    }

    private fun child(element: JsonElement, step: String): JsonElement? = when {
        element.isJsonObject -> element.asJsonObject.get(step)
        element.isJsonArray -> step.toIntOrNull()?.let { element.asJsonArray.takeIf { a -> it in 0 until a.size() }?.get(it) }
        else -> null
    }

    private fun text(element: JsonElement?): String =
        if (element != null && element.isJsonPrimitive) element.asString else ""
}
