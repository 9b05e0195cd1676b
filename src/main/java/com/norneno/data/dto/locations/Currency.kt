package com.norneno.data.dto.locations

import com.google.gson.annotations.SerializedName as JsonName

/**
 * Both fields are required; the display strings live in CurrencyText.
 */
data class Currency(
    @JsonName("code")
    val code: String,
    @JsonName("text")
    val currencyText: CurrencyText
)
