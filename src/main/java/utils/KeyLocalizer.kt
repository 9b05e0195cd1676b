package utils

import java.util.Locale
import extensions.getString

object KeyLocalizer {

    /** The text of the string resource "requisite_<key>"; the key itself when there is none. */
    fun localize(key: String): String = getString("requisite_${key.lowercase(Locale.ENGLISH)}").ifEmpty { key }
}
