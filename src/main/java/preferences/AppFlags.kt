package preferences

import com.norneno.data.dto.branch.Branch
import com.norneno.data.dto.locations.City
import com.norneno.data.dto.locations.CityRound
import com.norneno.data.dto.locations.District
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

    /** How dates are shown to the user. */
    fun getDatePattern(): String = "dd.MM.yyyy"

    /** The backend's format of dates in JSON (orders and their actions). */
    const val API_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ"

    /** Features the branch switches on or off. */
    val flags = Flags()

    class Flags {
        /** The history card offers a route to an order's pickup point. */
        var isRouteEnabled = true

        /** Delivery (true) or pickup, as chosen on the menu's switcher. */
        var isDelivery = true
    }

    fun isPickup() = !flags.isDelivery
    /** The branch, its city and the district delivered to, as loaded at the start. */
    var branch: Branch? = null
    var city: City? = null
    var district: District? = null

    fun currentBranch(): Branch? = branch

    fun currentCity(): City? = city

    /** The city's first district until another is picked. */
    fun currentDistrict(): District? = district ?: city?.districts?.firstOrNull()

    fun isDeliveryAvailable(): Boolean = branch?.delivery == true

    fun getBranchId(): Int? = branch?.id

    fun getChainId(): Int? = branch?.chainId

    /** Hides the map of the pickup points in the ABOUT section. */
    var mapHidden = false

    fun isMapHidden(): Boolean = mapHidden
}
