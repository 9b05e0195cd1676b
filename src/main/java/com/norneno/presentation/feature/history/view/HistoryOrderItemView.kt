/*
 * Renders one order card in the history list. bind fills the status badge, prepayment mark, cost,
 * number, date and pickup text, then hands the order to the embedded HistoryOrderButtonsView. The
 * three listener properties forward every assignment to that buttons view, and setMapExpanded
 * passes straight through to it.
 */
package com.norneno.presentation.feature.history.view

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.annotation.AttrRes
import com.NorneNo.NNSakura.R
import com.norneno.data.dto.history.Order
import com.norneno.data.dto.history.OrderStatus
import com.norneno.data.dto.payment.Payment
import com.norneno.data.dto.payment.PaymentStatus
import com.norneno.presentation.base.view.IconDateTextView
import com.norneno.presentation.base.view.costView.CostTextView
import com.norneno.presentation.base.view.shadowRoundedView.ShadowRoundedView
import orders.OrderStatusHelper
import listeners.MapExpand
import kotlin.properties.Delegates
import extensions.bindView as findView
import extensions.setVisible
import orders.PickupFormatter

class HistoryOrderItemView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        @AttrRes defStyleAttr: Int = 0
) : ShadowRoundedView(context, attrs, defStyleAttr) {
    private var order: Order? = null
    private val statusTextView: TextView by findView(R.id.history_item_status)
    private val prepayment: View by findView(R.id.history_item_prepayment)
    private val costTextView: CostTextView by findView(R.id.history_item_cost)
    private val orderNumber: IconDateTextView by findView(R.id.history_item_number)
    private val dateTextView: IconDateTextView by findView(R.id.history_item_date)
    private val pickupTextView: IconDateTextView by findView(R.id.history_item_pickup)
    private val buttons: HistoryOrderButtonsView by findView(R.id.history_item_time_buttons)
    var expandListener: MapExpand.ExpandListener? by Delegates.observable<MapExpand.ExpandListener?>(null) { _, _, newValue ->
        buttons.expandListener = newValue
    }
    var payClickListener: ((String, Payment) -> Unit)? by Delegates.observable<((String, Payment) -> Unit)?>(null) { _, _, newValue ->
        buttons.payClickListener = newValue
    }
    var mapClickListener: ((String) -> Unit)? by Delegates.observable<((String) -> Unit)?>(null) { _, _, newValue ->
        buttons.mapClickListener = newValue
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Set right after inflation and before any bind, so the buttons view never shows its
        // details button in this card. The whole card is clickable instead.
        buttons.enableDetailsButton = false
    }

    fun bind(item: Order, onClick: (() -> Unit)?) {
        order = item
        // Replaced on every bind. With a null onClick the card still takes clicks but does
        // nothing.
        setOnClickListener { onClick?.invoke() }

        // Prepayment
        prepayment.visibility = if (item.payment?.status == PaymentStatus.YES) View.VISIBLE else View.GONE

        // Status
        statusTextView.apply {
            val color = OrderStatusHelper.getStatusColor(this@HistoryOrderItemView.context, item)
            // MULTIPLY tints the badge background's own colors with the status color rather than
            // replacing them.
            background.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY)
            text = OrderStatusHelper.getStatusText(item)
        }

        // Cost
        costTextView.setCostRoundDefault(item.total ?: 0.0)

        // Order number
        orderNumber.run {
            // The number is hidden while payment is awaited or the order is canceled.
            setVisible(item.payment?.status != PaymentStatus.WAITING_FOR_PAYMENT
                    && OrderStatusHelper.getStatus(item) != OrderStatus.STATUS_CANCELED)
            text = item.number
        }

        // Date
        dateTextView.setDate(item.date)

        // Pickup
        pickupTextView.text = PickupFormatter.format(item)

        // Done last so the buttons reflect the order already shown above them.
        buttons.bindOrder(item)
    }

    fun setMapExpanded(isExpand: Boolean, animate: Boolean) {
        buttons.setMapExpanded(isExpand, animate)
    }
}
