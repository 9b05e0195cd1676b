package com.norneno.data.dto.settings

import com.google.gson.annotations.SerializedName as c_2

/**
 * Either limit may be null; the PreOrderSettings extensions substitute defaults or zero.
 */
data class PeriodLimit(
    @c_2("minimum_minutes")
    val minimumMinutes: Int?,
    @c_2("maximum_days")
    val maximumDays: Int?
)
