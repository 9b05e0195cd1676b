package com.norneno.data.dto.history

import com.norneno.data.dto.foods.CartSettings

import com.google.gson.annotations.SerializedName

/**
 * One line of an order's cart: the item's cost, the price of its modifiers and the line total.
 */
data class CartOrderItem(
    @SerializedName("count") val count: Int = 1,
    @SerializedName("cost") val cost: Double = 0.0,
    @SerializedName("modifiers_price") val modifiersPrice: Double = 0.0,
    @SerializedName("full_price") val fullPrice: Double = 0.0,
    @SerializedName("settings") val settings: CartSettings? = null
)
