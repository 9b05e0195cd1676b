package p1

import com.norneno.data.dto.settings.RegionalSettings

/** Settings of the app kept for the session. */
object AppConfig {
    /** The image shown where an image is missing or fails to load; none until settings give one. */
    var placeholder: String? = null

    /** The order form's choices that are kept for the next order. */
    var cutlery = false
    var contactlessService = false
    var notCallBack = false

    fun placeholderUrl(): String? = placeholder

    fun putCutlery(value: Boolean) { cutlery = value }

    fun putContactlessService(value: Boolean) { contactlessService = value }

    fun putNotCallBack(value: Boolean) { notCallBack = value }

    /** The order form's fields, payments and pre-order settings; null until loaded. */
    var regional: RegionalSettings? = null

    fun regionalSettings(): RegionalSettings? = regional
}
