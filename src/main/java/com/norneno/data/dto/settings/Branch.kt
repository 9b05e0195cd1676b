package com.norneno.data.dto.settings

import com.norneno.data.dto.delivery.TimePeriod
import com.google.gson.annotations.SerializedName as JsonName

/** The branch (restaurant) the app works for. */
class Branch(
    @JsonName("id") val id: Int,
    @JsonName("chain_id") val chainId: Int,
    @JsonName("phone") val phone: String?,
    @JsonName("work_time") val workTime: WorkTime?,
)

/** The branch's work time, one period a day from Monday on. */
class WorkTime(@JsonName("days") val daysGlued: List<TimePeriod>?)
