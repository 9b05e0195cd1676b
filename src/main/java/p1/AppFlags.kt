package p1

import com.norneno.data.dto.locations.CityRound
import java.math.RoundingMode

/**
 * App-wide settings of the current session, set once the backend has answered.
 */
object AppFlags {

    /**
     * Rounding rules of the current city's currency; prices keep two decimals until it is set.
     */
    var cityRound: CityRound? = null

    fun getPriceScale(): Int = cityRound?.precision ?: 2

    /** Decimals a price is shown with. */
    fun pricePrecision(): Int = getPriceScale()

    fun getRoundMode(): RoundingMode = cityRound?.enumMode ?: RoundingMode.HALF_EVEN

    /** The backend's format of dates in JSON (orders and their actions). */
    const val API_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ"

    /** Features the branch switches on or off. */
    val flags = Flags()

    class Flags {
        /** The history card offers a route to an order's pickup point. */
        var isRouteEnabled = true
    }

    /** How dates are shown to the user. */
    fun getDatePattern(): String = "dd.MM.yyyy"

    /** Pickup (true) or courier delivery: the menu's pickup/delivery switch sets it. */
    var pickupMode = false

    fun isPickupMode() = pickupMode
}
