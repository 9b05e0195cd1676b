package com.norneno.data.ws.response

import com.norneno.data.dto.history.Order
import com.google.gson.annotations.SerializedName

/** One page of the order history, newest first. */
class OrderHistoryResponse(
    @SerializedName("orders") val orders: List<Order>? = null
)
