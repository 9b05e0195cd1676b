/*
 * Holds request constants as nullable strings under their JSON keys. limit is kept as text and not
 * converted to a number.
 */
package com.norneno.data.dto.geolocation

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GeoFieldsConstants(
    @SerializedName("format")
    val format: String?,
    @SerializedName("addressdetails")
    val addressDetails: String?,
    @SerializedName("limit")
    val limit: String?
) : Serializable
