package com.norneno.data.dto.historyLocation

import com.google.gson.annotations.SerializedName as JsonName

/**
 * Both coordinates are nullable strings, so parse and null-check them before any numeric use.
 */
data class OrderLocation(
    @JsonName("latitude")
    val latitude: String?,
    @JsonName("longitude")
    val longitude: String?
)
