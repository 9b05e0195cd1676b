package com.norneno.data.dto.settings

import com.google.gson.annotations.SerializedName as c_2

/**
 * Unlike the other settings classes, discount is a non-nullable Int.
 */
data class ItemsSettings(
    @c_2("discount")
    val discount: Int,
)
