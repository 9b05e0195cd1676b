package delivery

import com.norneno.data.dto.settings.isAlways
import p1.AppConfig

/**
 * Features that the regional settings switch on or off.
 */
object FeatureFlags {

    /** A pre-order date must be picked when the region takes orders only as pre-orders. */
    fun isPreOrderRequired() = AppConfig.regionalSettings()?.preOrderSettings.isAlways()
}
