package com.norneno.data.dto.feedback

import java.util.Date
import com.google.gson.annotations.SerializedName

/** One review as the backend lists it: who wrote it, when, the rating, the text and a photo URL. */
data class FeedBack(
    @SerializedName("id") val id: String = "",
    @SerializedName("name") val name: String? = null,
    @SerializedName("text") val text: String? = null,
    @SerializedName("type") val type: FeedBackType? = null,
    @SerializedName("date") val date: Date? = null,
    @SerializedName("photo") val photo: String? = null
)
