/*
 * Gson model pairing a currency code with its display texts.
 */
package com.norneno.data.dto.locations

import com.google.gson.annotations.SerializedName

data class Currency(
    @SerializedName("code")
    val code: String,
    @SerializedName("text")
    val currencyText: CurrencyText
)
