package com.norneno.data.ws.response

import com.norneno.data.dto.history.Order
import com.google.gson.annotations.SerializedName as JsonName

/** One page of the order history, newest first. */
class OrderHistoryResponse(
    @JsonName("orders") val orders: List<Order>? = null
)
