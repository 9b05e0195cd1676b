package com.norneno.data.dto.branch

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** The restaurant branch the app orders from. */
data class Branch(
    @SerializedName("phone")
    val phone: String?,
    @SerializedName("delivery")
    val delivery: Boolean,
) : Serializable
