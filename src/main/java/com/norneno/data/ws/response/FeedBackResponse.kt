package com.norneno.data.ws.response

import com.norneno.data.dto.feedback.FeedBack
import com.google.gson.annotations.SerializedName

/** One page of reviews. */
class FeedBackResponse(@SerializedName("feedbacks") val feedBacks: List<FeedBack>? = null)
