package com.norneno.data.dto.locations

import json.JsonName

/**
 * This holds only the rounding rules, and round is required.
 */
data class CityCurrency(
    @JsonName("round")
    val round: CityRound
)
