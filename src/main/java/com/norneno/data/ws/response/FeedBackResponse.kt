package com.norneno.data.ws.response

import com.norneno.data.dto.feedback.FeedBack
import com.google.gson.annotations.SerializedName as JsonName

/** One page of reviews. */
class FeedBackResponse(@JsonName("feedbacks") val feedBacks: List<FeedBack>? = null)
