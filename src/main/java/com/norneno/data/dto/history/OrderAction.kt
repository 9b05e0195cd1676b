package com.norneno.data.dto.history

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.Date

/** One step of an order's history: the status it reached and when. */
data class OrderAction(
    @SerializedName("date") val date: Date? = null,
    @SerializedName("status") val status: OrderStatus? = null
) : Serializable
