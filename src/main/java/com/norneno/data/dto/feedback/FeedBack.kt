package com.norneno.data.dto.feedback

import java.util.Date
import com.google.gson.annotations.SerializedName as JsonName

/** One review as the backend lists it: who wrote it, when, the rating, the text and a photo URL. */
data class FeedBack(
    @JsonName("id") val id: String = "",
    @JsonName("name") val name: String? = null,
    @JsonName("text") val text: String? = null,
    @JsonName("type") val type: FeedBackType? = null,
    @JsonName("date") val date: Date? = null,
    @JsonName("photo") val photo: String? = null
)
