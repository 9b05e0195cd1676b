package util

import com.norneno.data.dto.geolocation.GeoCoordinates
import com.norneno.data.dto.pickup.PickupAddress
import com.norneno.presentation.feature.maps.PickupPoint

object PickupPointsMapper {

    /** The map points of the pickup addresses that have coordinates. */
    fun map(pickupAddresses: List<PickupAddress>?): List<PickupPoint> = pickupAddresses.orEmpty().mapNotNull { address ->
        address.coordinates?.let { PickupPoint(GeoCoordinates(it.latitude.toDouble(), it.longitude.toDouble()), address) }
    }
}
