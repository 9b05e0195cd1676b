package com.norneno.data.dto.locations

import com.google.gson.annotations.SerializedName

/**
 * Rounding modes a city's currency can name; CityRound maps them to java.math.RoundingMode.
 */
enum class ModeTypes {
    @SerializedName("half_up") HALF_UP,
    @SerializedName("half_down") HALF_DOWN,
    @SerializedName("half_even") HALF_EVEN,
    @SerializedName("ceiling") CEILING,
    @SerializedName("floor") FLOOR
}
