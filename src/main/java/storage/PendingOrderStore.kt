package storage

import com.norneno.data.dto.feedback.OrderFeedback

/** An order handed to the feedback form before it is shown; the form takes it once. */
object PendingOrderStore {

    private var order: OrderFeedback? = null

    fun pendingOrder(): OrderFeedback? = order

    fun setPendingOrder(order: OrderFeedback?) {
        this.order = order
    }
}
