package com.norneno.data.dto.geolocation

import com.google.gson.annotations.SerializedName

/** The backend's geocoder description: the search's parameters and where the answer holds each address field. */
data class GeoSettings(
    @SerializedName("fields")
    val fields: GeoFields?,
    @SerializedName("response")
    val response: GeoResponseFields?
)
