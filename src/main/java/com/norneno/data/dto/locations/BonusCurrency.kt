package com.norneno.data.dto.locations

import com.google.gson.annotations.SerializedName as JsonName

/**
 * Both fields are non-null, so the JSON must supply text and symbol.
 */
data class BonusCurrency(
    @JsonName("text")
    val text: String,
    @JsonName("symbol")
    val symbol: String
)
