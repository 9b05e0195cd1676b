package com.norneno.data.dto.settings

import com.google.gson.annotations.SerializedName as c_2

/**
 * Delivery and pickup limits are separate nullable values; either may be absent alone.
 */
data class TimeLimit(
    @c_2("delivery")
    val deliveryLimit: PeriodLimit?,
    @c_2("pickup")
    val pickupLimit: PeriodLimit?
)
