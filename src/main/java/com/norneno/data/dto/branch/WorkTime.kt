package com.norneno.data.dto.branch

import com.google.gson.annotations.SerializedName
import com.norneno.data.dto.delivery.TimePeriod
import java.io.Serializable

/** The branch's work time, one period a day from Monday on. */
data class WorkTime(
    @SerializedName("days")
    val daysGlued: List<TimePeriod>?,
) : Serializable
