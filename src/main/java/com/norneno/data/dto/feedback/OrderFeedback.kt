package com.norneno.data.dto.feedback

import java.util.Date
import com.google.gson.annotations.SerializedName

/** An order of the user that can be reviewed. */
data class OrderFeedback(
    @SerializedName("id") val id: String = "",
    @SerializedName("number") val number: String? = null,
    @SerializedName("date") val date: Date? = null
)
