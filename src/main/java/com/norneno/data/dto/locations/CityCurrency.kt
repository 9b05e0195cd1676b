/*
 * Gson wrapper holding a city's rounding rules under the key round.
 */
package com.norneno.data.dto.locations

import com.google.gson.annotations.SerializedName

data class CityCurrency(
    @SerializedName("round")
    val round: CityRound
)
