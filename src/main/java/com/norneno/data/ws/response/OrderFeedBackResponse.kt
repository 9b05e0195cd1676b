package com.norneno.data.ws.response

import com.norneno.data.dto.feedback.OrderFeedback
import com.google.gson.annotations.SerializedName

/** The user's orders that can be reviewed. */
class OrderFeedBackResponse(@SerializedName("orders") val orderFeedBacks: List<OrderFeedback>? = null)
