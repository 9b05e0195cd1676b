package com.norneno.data.dto.locations

import com.google.gson.annotations.SerializedName as JsonName

/**
 * Three non-null display forms of a currency: symbol, short and middle.
 */
data class CurrencyText(
    @JsonName("symbol")
    val symbol: String,
    @JsonName("short")
    val short: String,
    @JsonName("middle")
    val middle: String
)
