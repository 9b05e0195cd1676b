/*
 * The two actions a geocoder value parameter can name: find or split.
 */
package com.norneno.data.dto.geolocation

import com.google.gson.annotations.SerializedName

enum class GeoValueParamsAction {
    @SerializedName("find") FIND,
    @SerializedName("split") SPLIT
}
