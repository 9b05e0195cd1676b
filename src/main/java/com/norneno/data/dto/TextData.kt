package com.norneno.data.dto

import com.google.gson.annotations.SerializedName as c_2
import java.io.Serializable

/**
 * One field of the order form as the regional settings list it; name is a TextDataModelName.
 */
data class TextData(
    @c_2("name")
    val name: String,
    @c_2("required")
    val required: Boolean,
    @c_2("group")
    val group: PersonalFields?,
    @c_2("values")
    val values: List<String>?
) : Serializable
