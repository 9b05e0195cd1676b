package orders

import android.content.Context
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import com.NorneNo.NNSakura.R
import com.norneno.data.dto.history.Order
import com.norneno.data.dto.history.OrderStatus
import timer.OrderCountDownTimer

/** What an order's status means for the history card and the widget. */
object OrderStatusHelper {

    /** An order the backend has not given a status yet counts as new. */
    fun getStatus(order: Order): OrderStatus = order.status ?: OrderStatus.STATUS_NEW

    fun getStatusText(order: Order): String = OrderStatusText.toLocalizedStatusText(getStatus(order))

    @ColorInt
    fun getStatusColor(context: Context, order: Order): Int = ContextCompat.getColor(context, when (getStatus(order)) {
        OrderStatus.STATUS_NEW -> R.color.order_status_new
        OrderStatus.STATUS_COOKING -> R.color.order_status_cooking
        OrderStatus.STATUS_IN_TRANSIT -> R.color.order_status_in_transit
        OrderStatus.STATUS_DONE -> R.color.order_status_done
        OrderStatus.STATUS_CANCELED -> R.color.order_status_canceled
    })

    private fun isActive(order: Order) = getStatus(order).let { it != OrderStatus.STATUS_DONE && it != OrderStatus.STATUS_CANCELED }

    /** The widget counts down to an active order that is still ahead. */
    fun isValidOrder(order: Order): Boolean = isActive(order) && OrderCountDownTimer.getRemainingTime(order) > 0

    /** A route leads to the pickup point of an active pickup order. */
    fun canRoute(order: Order): Boolean = order.courier != true && isActive(order)
}
