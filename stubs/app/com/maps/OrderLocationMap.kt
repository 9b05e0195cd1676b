// Stands in for the map SDK part of the order's map (the courier order's delivery point on a map view):
// draws no map; it keeps the order, its marker location and the click listener so the project's code runs.
package com.maps

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.norneno.data.dto.historyLocation.OrderLocation

class OrderLocationMap @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /** The marker's location; null when no marker is shown. */
    var orderLocation: OrderLocation? = null
        private set
    private var orderId: String? = null

    /** A tap on the map reports the shown order's id. */
    fun setMapClickListener(listener: ((String) -> Unit)?) {
        setOnClickListener(listener?.let { { _ -> orderId?.let(it) } })
    }

    /** Puts the order's marker on the map and the camera on it. */
    fun showOrderLocation(id: String?, latitude: String?, longitude: String?) {
        orderId = id
        setOrderLocation(OrderLocation(latitude, longitude))
    }

    fun setOrderLocation(location: OrderLocation?) {
        orderLocation = location
    }
}
