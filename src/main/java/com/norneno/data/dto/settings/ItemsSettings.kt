/*
 * Gson-mapped items settings holding a single integer discount from the "discount" key.
 */
package com.norneno.data.dto.settings

import com.google.gson.annotations.SerializedName

data class ItemsSettings(
    @SerializedName("discount")
    val discount: Int,
)
