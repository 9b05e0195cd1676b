package com.norneno.data.dto.about

import com.norneno.data.dto.delivery.TimePeriod
import com.norneno.data.dto.pickup.PickupAddress
import com.google.gson.annotations.SerializedName as JsonName

/**
 * The company info of the ABOUT section. The information text is HTML that starts with its CSS
 * rule; a null schedule means the branch work time.
 */
class About(
    @JsonName("information") val information: String?,
    @JsonName("phone") val phone: String?,
    @JsonName("schedule") val schedule: List<TimePeriod>?,
    @JsonName("pickups") val pickupAddresses: List<PickupAddress>?,
)
