package com.norneno.data.ws.response

import com.norneno.data.dto.feedback.OrderFeedback
import com.google.gson.annotations.SerializedName as JsonName

/** The user's orders that can be reviewed. */
class OrderFeedBackResponse(@JsonName("orders") val orderFeedBacks: List<OrderFeedback>? = null)
