package com.norneno.data.dto.settings

import com.norneno.data.dto.DiscountType
import com.google.gson.annotations.SerializedName as c_2

/**
 * type is the only nullable field; amount and fromSum are plain Doubles.
 */
data class PickupDiscount(
    @c_2("amount")
    val amount: Double,
    @c_2("summation")
    val isSummation: Boolean,
    @c_2("type")
    val type: DiscountType?,
    @c_2("from_sum")
    val fromSum: Double
)
