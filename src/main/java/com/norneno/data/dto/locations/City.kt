/*
 * Gson model of a city with its time zone, optional coordinates, districts and pickup addresses;
 * Serializable, so its nested types must be too.
 */
package com.norneno.data.dto.locations

import com.norneno.data.dto.BaseCoordinates
import com.norneno.data.dto.pickup.PickupAddress
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class City(
    @SerializedName("id")
    val id: Int,
    @SerializedName("name")
    val name: String,
    @SerializedName("timezone")
    val timeZone: String,
    @SerializedName("districts")
    var districts: ArrayList<District>?,
    @SerializedName("pickups")
    var pickupAddresses: List<PickupAddress>?,
    @SerializedName("coordinates")
    val coordinates: BaseCoordinates?
) : Serializable
