package com.norneno.data.dto.locations

import com.google.gson.annotations.SerializedName as JsonName

/**
 * This holds only the rounding rules, and round is required.
 */
data class CityCurrency(
    @JsonName("round")
    val round: CityRound
)
