package com.norneno.data.dto.geolocation

import com.google.gson.annotations.SerializedName as c_2

/** The backend's geocoder description: the search's parameters and where the answer holds each address field. */
data class GeoSettings(
    @c_2("fields")
    val fields: GeoFields?,
    @c_2("response")
    val response: GeoResponseFields?
)
