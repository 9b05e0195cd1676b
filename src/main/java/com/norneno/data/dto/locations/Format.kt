package com.norneno.data.dto.locations

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** A country's formats: its phone number mask, '#' standing for a digit. */
data class Format(
    @SerializedName("phone")
    val phone: String?
) : Serializable
