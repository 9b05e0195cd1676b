package com.norneno.data.dto.locations

import com.google.gson.annotations.SerializedName as JsonName

/**
 * Rounding modes a city's currency can name; CityRound maps them to java.math.RoundingMode.
 */
enum class ModeTypes {
    @JsonName("half_up") HALF_UP,
    @JsonName("half_down") HALF_DOWN,
    @JsonName("half_even") HALF_EVEN,
    @JsonName("ceiling") CEILING,
    @JsonName("floor") FLOOR
}
