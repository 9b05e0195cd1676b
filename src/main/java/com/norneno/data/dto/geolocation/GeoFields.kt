/*
 * Groups the mutable and constant geo field settings, which Gson reads by their JSON keys. Either
 * group may be null.
 */
package com.norneno.data.dto.geolocation

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GeoFields(
    @SerializedName("mutables")
    val mutables: GeoFieldsMutables?,
    @SerializedName("constants")
    val constants: GeoFieldsConstants?
) : Serializable
