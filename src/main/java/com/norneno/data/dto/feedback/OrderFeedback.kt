package com.norneno.data.dto.feedback

import java.util.Date
import com.google.gson.annotations.SerializedName as JsonName

/** An order of the user that can be reviewed. */
data class OrderFeedback(
    @JsonName("id") val id: String = "",
    @JsonName("number") val number: String? = null,
    @JsonName("date") val date: Date? = null
)
