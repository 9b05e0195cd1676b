package com.norneno.data.dto.geolocation

import com.google.gson.annotations.SerializedName

/**
 * Where each GeoAddress field lies in a geocoder answer: a plain path String, or a parameter set
 * (see geoparams.GeoValueParams) that Gson reads as a map.
 */
data class GeoResponseFields(
    @SerializedName("title") val display: Any? = null,
    @SerializedName("description") val description: Any? = null,
    @SerializedName("country") val country: Any? = null,
    @SerializedName("city") val city: Any? = null,
    @SerializedName("street") val street: Any? = null,
    @SerializedName("house") val house: Any? = null,
    @SerializedName("building") val building: Any? = null,
    @SerializedName("apartment") val apartment: Any? = null,
    @SerializedName("zip_code") val zipCode: Any? = null,
    @SerializedName("latitude") val latitude: Any? = null,
    @SerializedName("longitude") val longitude: Any? = null,
    @SerializedName("address_line_1") val addressLine1: Any? = null
)
