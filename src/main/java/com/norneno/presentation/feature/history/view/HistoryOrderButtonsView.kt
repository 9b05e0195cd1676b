/*
 * Shows the action row under a history order: a pay button, a route button, a collapsible courier
 * map and a details button, each shown or hidden from the order passed to bindOrder. bindOrder
 * stores the order and sets click handlers that read payClickListener and expandListener at click
 * time, so those can be assigned before or after binding. The map's expanded state lives only in
 * the wrapper's height, which updateMapState sets directly or animates. setMapExpanded lets the
 * owner restore that state after binding.
 */
package com.norneno.presentation.feature.history.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.AttrRes
import com.NorneNo.NNSakura.R
import com.norneno.data.dto.history.Order
import com.norneno.data.dto.history.OrderStatus
import com.norneno.data.dto.payment.Payment
import com.norneno.data.dto.payment.PaymentStatus
import com.maps.OrderLocationMap
import orders.OrderStatusHelper
import util.MapNavigator
import listeners.MapExpand
import kotlin.properties.Delegates
import extensions.animateCollapse
import extensions.animateHeight
import extensions.dimenPx
import extensions.dpToPx
import extensions.bindView as findView
import extensions.getString
import extensions.hide
import extensions.isDisplayed
import extensions.setHeight
import extensions.setVisible
import extensions.show
import extensions.surfaceColor
import extensions.getThemeColor as themeColor
import preferences.AppFlags

class HistoryOrderButtonsView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        @AttrRes defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private val payContainer: View by findView(R.id.history_item_pay_container)
    private val routeContainer: View by findView(R.id.history_item_route_container)
    private val detailsContainer: View by findView(R.id.history_item_show_details_container)
    private val dividerPayRoute: View by findView(R.id.history_item_divider_pay_route)
    private val dividerRouteDetails: View by findView(R.id.history_item_divider_route_details)
    private val dividerDetailsMap: View by findView(R.id.history_item_divider_details_map)
    private val mapContainer: View by findView(R.id.history_item_location_map_container)
    private val mapTitle: TextView by findView(R.id.history_item_location_map_title)
    private val mapWrapper: View by findView(R.id.history_item_location_map_wrapper)
    /**
     * Target height of the expanded map wrapper: the map height dimension minus 2 dp, computed
     * once on first use.
     */
    private val mapWrapperHeight: Int by lazy { context.dimenPx(R.dimen.order_location_map_height) - context.dpToPx(2) }
    private val mapLocation: OrderLocationMap by findView(R.id.history_item_location_map)
    /**
     * Read inside bindOrder, so it must be set before binding. When false, the details button
     * stays hidden even if the map is hidden.
     */
    var enableDetailsButton = true
    var payClickListener: ((String, Payment) -> Unit)? = null
    /**
     * Each assignment is forwarded straight to the map view, so the map view, not this class,
     * invokes it.
     */
    var mapClickListener: ((String) -> Unit)? by Delegates.observable<((String) -> Unit)?>(null) { _, _, newValue ->
        mapLocation.setMapClickListener(newValue)
    }
    var expandListener: MapExpand.ExpandListener? = null
    /**
     * Last bound order; setMapExpanded checks it before changing the map.
     */
    private var order: Order? = null

    init {
        // Inflating in init attaches the layout's children to this view, so the findView lookups
        // above resolve once they are first read.
        inflate(context, R.layout.custom_order_buttons, this)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        context.run {
            setBackgroundColor(surfaceColor())
            dividerPayRoute.setBackgroundColor(themeColor(R.attr.colorBackground))
            dividerRouteDetails.setBackgroundColor(themeColor(R.attr.colorBackground))
            dividerDetailsMap.setBackgroundColor(themeColor(R.attr.colorBackground))
        }
    }

    fun bindOrder(order: Order) {
        this.order = order
        val status = OrderStatusHelper.getStatus(order)

        // All three conditions must hold. The `!!` is only reached when the status equals
        // WAITING_FOR_PAYMENT, which means payment is non-null.
        val showPay = order.payment?.status == PaymentStatus.WAITING_FOR_PAYMENT
                && status != OrderStatus.STATUS_CANCELED
                && order.payment!!.isOnlinePay
        payContainer.setVisible(showPay)
        if (showPay) {
            payContainer.setOnClickListener {
                // Uses the order captured at bind time and does nothing if its id or payment is
                // missing.
                val orderId = order.id ?: return@setOnClickListener
                val payment = order.payment ?: return@setOnClickListener
                payClickListener?.invoke(orderId, payment)
            }
        } else {
            // Clearing the handler keeps a handler from an earlier bind from firing when the
            // button is hidden.
            payContainer.setOnClickListener(null)
        }

        val pickupAddress = order.pickupAddress
        val coordinates = pickupAddress?.coordinates
        val hasAddress = pickupAddress != null && coordinates != null
        val activeCoordinates = hasAddress && coordinates!!.areInitCoordinates()
        val hasCoordinate = activeCoordinates && pickupAddress != null
        // The route button needs routing allowed for the order, the route feature flag, and
        // coordinates that exist and pass areInitCoordinates.
        routeContainer.setVisible(
                OrderStatusHelper.canRoute(order)
                        && AppFlags.flags.isRouteEnabled && hasCoordinate
        )
        // Set whatever the visibility. It opens navigation only when a name and both coordinates
        // exist; the address is passed on as it is.
        routeContainer.setOnClickListener {
            if (pickupAddress != null) {
                val name = pickupAddress.name ?: return@setOnClickListener
                val address = pickupAddress.address
                val latitude = pickupAddress.coordinates?.latitude ?: return@setOnClickListener
                val longitude = pickupAddress.coordinates?.longitude ?: return@setOnClickListener
                MapNavigator.openRoute(context, name, address, latitude, longitude)
            }
        }

        // The map row appears only for courier orders that are in transit; every other order gets
        // the details button instead, when it is enabled.
        if (order.courier == true && OrderStatusHelper.getStatus(order) == OrderStatus.STATUS_IN_TRANSIT) {
            mapContainer.show()
            mapContainer.setOnClickListener {
                // A wrapper height above 0 counts as expanded, so each click toggles the state.
                // The listener hears the new state before the height starts to change.
                val isExpand = mapWrapper.height > 0
                expandListener?.onExpandChanged(!isExpand)
                updateMapState(!isExpand, true)
                if (!isExpand) {
                    mapLocation.showOrderLocation(order.id, order.latitude, order.longitude)
                } else {
                    mapLocation.setOrderLocation(null)
                }
            }
        } else {
            mapContainer.hide()
            // Clears any location shown for a previously bound order.
            mapLocation.setOrderLocation(null)
        }

        // Must run after the map row's visibility is set, because it depends on it.
        detailsContainer.setVisible(!mapContainer.isDisplayed() && enableDetailsButton)
    }

    fun setMapExpanded(isExpand: Boolean, animate: Boolean) {
        // Ignored unless the last bound order is a courier order.
        if (order?.courier != true) return
        updateMapState(isExpand, animate)
    }

    private fun updateMapState(isExpand: Boolean, animate: Boolean) {
        mapTitle.text = getString(if (isExpand) R.string.history_order_hide_map else R.string.history_order_show_map)
        if (!animate) {
            // Without animation the height jumps to full or 0 and the map's visibility matches it.
            // requestLayout makes the container re-measure.
            mapWrapper.setHeight(if (isExpand) mapWrapperHeight else 0)
            mapLocation.setVisible(isExpand)
            mapContainer.requestLayout()
        } else {
            if (isExpand) {
                mapLocation.setVisible(true)
                // The map is made visible before growing. The animation starts from the current
                // height, so a partly collapsed wrapper grows from where it is over 300 ms.
                mapWrapper.animateHeight(mapWrapper.height, mapWrapperHeight,
                        AccelerateInterpolator(), 300L)
            } else {
                // The map stays visible while the wrapper shrinks and is hidden only when the
                // animated height reaches 0.
                mapWrapper.animateCollapse(DecelerateInterpolator(), 300L)
                    .addUpdateListener { valueAnimator ->
                        val value = valueAnimator.animatedValue as? Int
                        if (value == 0) {
                            mapLocation.setVisible(false)
                        }
                    }
            }
        }
    }
}
