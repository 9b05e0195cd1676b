/*
 * A latitude and longitude pair read from JSON by its field names, and Serializable.
 */
package com.norneno.data.dto

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class BaseCoordinates(
    @SerializedName("latitude") val latitude: Float,
    @SerializedName("longitude") val longitude: Float,
) : Serializable {

    /** 0,0 stands for coordinates that were never set. */
    fun areInitCoordinates(): Boolean = latitude != 0f || longitude != 0f
}
