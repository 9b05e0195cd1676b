package com.norneno.data.dto.pickup

import com.norneno.data.dto.BaseCoordinates
import com.google.gson.annotations.SerializedName as JsonName
import java.io.Serializable

class PickupAddress(
    @JsonName("name") val name: String,
    @JsonName("address") val address: String,
    @JsonName("phone") val phone: String?,
    @JsonName("coordinates") val coordinates: BaseCoordinates?,
) : Serializable
