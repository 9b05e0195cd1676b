/*
 * Gson-mapped pre-order flags and time limits, read through the null-safe extensions in
 * PreOrderSettingsKt.
 */
package com.norneno.data.dto.settings

import com.google.gson.annotations.SerializedName

data class PreOrderSettings(
    @SerializedName("only_in_work_time")
    val isOnlyWorkTime: Boolean,
    @SerializedName("always")
    val isAlways: Boolean,
    @SerializedName("time_limits")
    val timeLimits: TimeLimit?,
    @SerializedName("enable")
    val enable: Boolean
)
