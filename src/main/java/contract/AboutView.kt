/*
 * The screen contract for the about section: info with phone, schedule and pickup points, refresh,
 * progress, scrolling to the schedule, and pickup points on the map.
 */
package contract

import com.norneno.data.dto.about.About
import com.norneno.data.dto.delivery.TimePeriod
import com.norneno.data.dto.pickup.PickupAddress

interface AboutView {
    fun showInfo(about: About, phone: String?, schedule: List<TimePeriod>?, pickupAddresses: List<PickupAddress>?)
    fun showProgress()
    fun hideProgress()
    fun setRefreshListener(listener: () -> Unit)
    fun scrollToSchedule()
    fun showPickupAddressesOnMap(pickupAddresses: List<PickupAddress>?)
}
