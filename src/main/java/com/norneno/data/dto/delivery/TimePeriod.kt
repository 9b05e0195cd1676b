package com.norneno.data.dto.delivery

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One day's work time, "HH:mm - HH:mm"; a day off has neither end and reads "-".
 */
class TimePeriod(
    @SerializedName("from") val from: String?,
    @SerializedName("to") val to: String?,
    @SerializedName("all_day") val isAllDay: Boolean,
) : Serializable {

    override fun toString() = "${from.orEmpty()} - ${to.orEmpty()}"
}
