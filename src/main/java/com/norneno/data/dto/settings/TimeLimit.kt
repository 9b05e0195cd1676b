/*
 * Delivery and pickup period limits from JSON; either is null if absent.
 */
package com.norneno.data.dto.settings

import com.google.gson.annotations.SerializedName

data class TimeLimit(
    @SerializedName("delivery")
    val deliveryLimit: PeriodLimit?,
    @SerializedName("pickup")
    val pickupLimit: PeriodLimit?
)
