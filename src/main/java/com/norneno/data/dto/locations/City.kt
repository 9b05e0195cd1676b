package com.norneno.data.dto.locations

import com.norneno.data.dto.BaseCoordinates
import com.norneno.data.dto.pickup.PickupAddress
import com.google.gson.annotations.SerializedName as JsonName
import java.io.Serializable

/**
 * Serialized with java.io, so the districts, pickups and coordinates objects it holds must also be
 * serializable.
 */
data class City(
    @JsonName("id")
    val id: Int,
    @JsonName("name")
    val name: String,
    @JsonName("timezone")
    val timeZone: String,
    @JsonName("districts")
    var districts: ArrayList<District>?,
    @JsonName("pickups")
    var pickupAddresses: List<PickupAddress>?,
    @JsonName("coordinates")
    val coordinates: BaseCoordinates?
) : Serializable
