package com.norneno.data.dto.delivery

import com.google.gson.annotations.SerializedName as JsonName
import java.io.Serializable

/**
 * One day's work time, "HH:mm - HH:mm"; a day off has neither end and reads "-".
 */
class TimePeriod(
    @JsonName("from") val from: String?,
    @JsonName("to") val to: String?,
    @JsonName("all_day") val isAllDay: Boolean,
) : Serializable {

    override fun toString() = "${from.orEmpty()} - ${to.orEmpty()}"
}
