/*
 * A pickup point read by Gson: name and address must be present, while phone and coordinates may
 * be null. It is Serializable, so it can travel inside an Order.
 */
package com.norneno.data.dto.pickup

import com.norneno.data.dto.BaseCoordinates
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class PickupAddress(
    @SerializedName("name") val name: String,
    @SerializedName("address") val address: String,
    @SerializedName("phone") val phone: String?,
    @SerializedName("coordinates") val coordinates: BaseCoordinates?,
) : Serializable
