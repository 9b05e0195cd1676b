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
}
