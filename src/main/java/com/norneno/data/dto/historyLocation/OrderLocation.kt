/*
 * Gson model holding a coordinate pair as nullable strings, not parsed numbers.
 */
package com.norneno.data.dto.historyLocation

import com.google.gson.annotations.SerializedName

data class OrderLocation(
    @SerializedName("latitude")
    val latitude: String?,
    @SerializedName("longitude")
    val longitude: String?
)
