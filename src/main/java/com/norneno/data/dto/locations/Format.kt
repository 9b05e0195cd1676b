package com.norneno.data.dto.locations

import com.google.gson.annotations.SerializedName as JsonName
import java.io.Serializable

/** A country's formats: its phone number mask, '#' standing for a digit. */
data class Format(
    @JsonName("phone")
    val phone: String?
) : Serializable
