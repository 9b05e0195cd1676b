package com.norneno.data.dto.history

import com.norneno.data.dto.foods.CartSettings

import com.google.gson.annotations.SerializedName as JsonName

/**
 * One line of an order's cart: the item's cost, the price of its modifiers and the line total.
 */
data class CartOrderItem(
    @JsonName("count") val count: Int = 1,
    @JsonName("cost") val cost: Double = 0.0,
    @JsonName("modifiers_price") val modifiersPrice: Double = 0.0,
    @JsonName("full_price") val fullPrice: Double = 0.0,
    @JsonName("settings") val settings: CartSettings? = null
)
