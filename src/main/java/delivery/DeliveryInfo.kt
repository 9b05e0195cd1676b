package delivery

import com.norneno.data.dto.settings.isAlways
import preferences.AppConfig
import branch.BranchDataStore
import com.google.gson.annotations.SerializedName

/** The branch's delivery terms; [freeFrom] is the order sum from which delivery is free (0: none). */
class DeliveryTerms(
    @SerializedName("min_order_sum") val minOrderSum: Double = 0.0,
    @SerializedName("cost") val cost: Double = 0.0,
    @SerializedName("free_from") val freeFrom: Double = 0.0,
    @SerializedName("time_minutes") val timeMinutes: Int = 0,
    @SerializedName("cost_hidden") val costHidden: Boolean = false
)

class PickupTerms(
    @SerializedName("min_order_sum") val minOrderSum: Double = 0.0,
    @SerializedName("time_minutes") val timeMinutes: Int = 0
)

object DeliveryInfo {
    private val terms get() = BranchDataStore.getBranchData()?.delivery ?: DeliveryTerms()

    fun minOrderSum() = terms.minOrderSum

    fun deliveryCost() = terms.cost

    fun deliveryPrice() = terms.freeFrom

    fun isDeliveryFree() = terms.cost <= 0

    fun deliveryTimeMinutes() = terms.timeMinutes
}

object PickupInfo {
    private val terms get() = BranchDataStore.getBranchData()?.pickup ?: PickupTerms()

    fun minOrderSum() = terms.minOrderSum

    fun pickupTimeMinutes() = terms.timeMinutes
}

object FeatureFlags {
    fun isDeliveryCostHidden() = BranchDataStore.getBranchData()?.delivery?.costHidden ?: false

    /** A pre-order date must be picked when the region takes orders only as pre-orders. */
    fun isPreOrderRequired() = AppConfig.regionalSettings()?.preOrderSettings.isAlways()
}
