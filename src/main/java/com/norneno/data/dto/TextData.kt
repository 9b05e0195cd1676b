package com.norneno.data.dto

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One field of the order form as the regional settings list it; name is a TextDataModelName.
 */
data class TextData(
    @SerializedName("name")
    val name: String,
    @SerializedName("required")
    val required: Boolean,
    @SerializedName("group")
    val group: PersonalFields?,
    @SerializedName("values")
    val values: List<String>?
) : Serializable
