package com.norneno.data.dto.settings

import com.google.gson.annotations.SerializedName as c_2

/**
 * timeLimits may be null; the extension functions also accept a null receiver.
 */
data class PreOrderSettings(
    @c_2("only_in_work_time")
    val isOnlyWorkTime: Boolean,
    @c_2("always")
    val isAlways: Boolean,
    @c_2("time_limits")
    val timeLimits: TimeLimit?,
    @c_2("enable")
    val enable: Boolean
)
