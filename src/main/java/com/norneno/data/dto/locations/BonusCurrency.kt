/*
 * Gson model for how bonus amounts are labelled: a text and a symbol.
 */
package com.norneno.data.dto.locations

import com.google.gson.annotations.SerializedName

data class BonusCurrency(
    @SerializedName("text")
    val text: String,
    @SerializedName("symbol")
    val symbol: String
)
