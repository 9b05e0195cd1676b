/*
 * Gson model of money rounding: a decimal precision and a mode converted to
 * java.math.RoundingMode.
 */
package com.norneno.data.dto.locations

import com.google.gson.annotations.SerializedName
import java.math.RoundingMode

data class CityRound(
    @SerializedName("precision")
    val precision: Int,
    @SerializedName("mode")
    private val mode: ModeTypes?
) {
    val enumMode: RoundingMode
        get() {
            // Each listed ModeTypes maps to its same-named RoundingMode; a null or any other mode
            // falls back to HALF_EVEN.
            return when (mode) {
                ModeTypes.HALF_UP -> RoundingMode.HALF_UP
                ModeTypes.HALF_DOWN -> RoundingMode.HALF_DOWN
                ModeTypes.HALF_EVEN -> RoundingMode.HALF_EVEN
                ModeTypes.CEILING -> RoundingMode.CEILING
                ModeTypes.FLOOR -> RoundingMode.FLOOR
                else -> RoundingMode.HALF_EVEN
            }
        }
}
