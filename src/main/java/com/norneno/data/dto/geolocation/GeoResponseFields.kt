package com.norneno.data.dto.geolocation

import com.google.gson.annotations.SerializedName as c_2

/**
 * Where each GeoAddress field lies in a geocoder answer: a plain path String, or a parameter set
 * (see geoparams.GeoValueParams) that Gson reads as a map.
 */
data class GeoResponseFields(
    @c_2("title") val display: Any? = null,
    @c_2("description") val description: Any? = null,
    @c_2("country") val country: Any? = null,
    @c_2("city") val city: Any? = null,
    @c_2("street") val street: Any? = null,
    @c_2("house") val house: Any? = null,
    @c_2("building") val building: Any? = null,
    @c_2("apartment") val apartment: Any? = null,
    @c_2("zip_code") val zipCode: Any? = null,
    @c_2("latitude") val latitude: Any? = null,
    @c_2("longitude") val longitude: Any? = null,
    @c_2("address_line_1") val addressLine1: Any? = null
)
