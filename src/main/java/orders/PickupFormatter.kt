package orders

import com.NorneNo.NNSakura.R
import com.norneno.data.dto.history.Order
import utils.ResourceStrings

/** How an order reaches the customer: by courier, or picked up at a named point. */
object PickupFormatter {

    fun format(order: Order): String {
        val pickup = order.pickupAddress
        return if (order.courier == true || pickup == null) ResourceStrings.getString(R.string.history_order_courier)
        else String.format(ResourceStrings.getString(R.string.history_order_pickup), pickup.name, pickup.address)
    }
}
