package com.norneno.data.dto.geolocation

import com.google.gson.annotations.SerializedName as c_2
import java.io.Serializable

/**
 * Every value, including limit, is held as a nullable String, not a number.
 */
data class GeoFieldsConstants(
    @c_2("format")
    val format: String?,
    @c_2("addressdetails")
    val addressDetails: String?,
    @c_2("limit")
    val limit: String?
) : Serializable
