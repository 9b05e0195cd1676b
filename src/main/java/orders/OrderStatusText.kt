/*
 * Maps an order status to its string resource and reads it through ResourceStrings, so the text
 * follows the app's language.
 */
package orders

import com.NorneNo.NNSakura.R
import com.norneno.data.dto.history.OrderStatus
import utils.ResourceStrings

object OrderStatusText {

    /** The status in the user's language; no status reads as new. */
    fun toLocalizedStatusText(status: OrderStatus?): String = ResourceStrings.getString(when (status) {
        // No status reads as new, the same way OrderStatusHelper.getStatus treats it.
        null, OrderStatus.STATUS_NEW -> R.string.order_status_new
        OrderStatus.STATUS_COOKING -> R.string.order_status_cooking
        OrderStatus.STATUS_IN_TRANSIT -> R.string.order_status_in_transit
        OrderStatus.STATUS_DONE -> R.string.order_status_done
        OrderStatus.STATUS_CANCELED -> R.string.order_status_canceled
    })
}
