package p1

import com.norneno.data.dto.settings.RegionalSettings

/**
 * Settings that the backend sends for the session.
 */
object AppConfig {

    /** The order form's fields, payments and pre-order settings; null until loaded. */
    var regional: RegionalSettings? = null

    fun regionalSettings(): RegionalSettings? = regional
}
