package com.norneno.data.dto.about

import com.norneno.data.dto.delivery.TimePeriod
import com.norneno.data.dto.pickup.PickupAddress
import com.google.gson.annotations.SerializedName

/**
 * The company info of the ABOUT section. The information text is HTML that starts with its CSS
 * rule; a null schedule means the branch work time.
 */
class About(
    @SerializedName("information") val information: String?,
    @SerializedName("phone") val phone: String?,
    @SerializedName("schedule") val schedule: List<TimePeriod>?,
    @SerializedName("pickups") val pickupAddresses: List<PickupAddress>?,
)
