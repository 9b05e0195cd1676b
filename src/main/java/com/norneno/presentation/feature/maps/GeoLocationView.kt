package com.norneno.presentation.feature.maps

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import androidx.annotation.AttrRes
import com.norneno.data.dto.geolocation.GeoCoordinates
import com.norneno.data.dto.pickup.PickupAddress
import mapsdk.MapMarker
import mapsdk.MapView

/** A pickup point's marker on the map. */
class PickupPoint(val coordinates: GeoCoordinates, val address: PickupAddress)

/**
 * The map of the pickup points: a marker for each, titled with its name; tapping one selects it and
 * hands its pickup address to the listener.
 */
class GeoLocationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    val map = MapView(context).also { addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)) }
    private var points: List<PickupPoint> = emptyList()
    private var allowIntercept = true

    /** With false, a gesture that starts on the map stays with the map, not the scrolling parent. */
    fun setRequestIntercept(allowIntercept: Boolean) {
        this.allowIntercept = allowIntercept
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_DOWN) parent?.requestDisallowInterceptTouchEvent(!allowIntercept)
        return super.dispatchTouchEvent(event)
    }

    /**
     * A single point gets the camera at markerZoom; several, the middle of their bounds at
     * defaultZoom. With horizontal, the marker titles stand beside the pins.
     */
    fun showMarkers(points: List<PickupPoint>, horizontal: Boolean, markerZoom: Int, defaultZoom: Float) {
        this.points = points
        map.setMarkers(points.map { MapMarker(it.address.name, it.coordinates.latitude, it.coordinates.longitude, horizontal) })
        val latitudes = points.map { it.coordinates.latitude }
        val longitudes = points.map { it.coordinates.longitude }
        when (points.size) {
            0 -> Unit
            1 -> moveCamera(points[0].coordinates, markerZoom.toFloat())
            else -> moveCamera(
                GeoCoordinates((latitudes.min() + latitudes.max()) / 2, (longitudes.min() + longitudes.max()) / 2),
                defaultZoom
            )
        }
    }

    fun moveCamera(coordinates: GeoCoordinates, zoom: Float) = map.moveCamera(coordinates.latitude, coordinates.longitude, zoom)

    fun selectMarker(name: String) = map.selectMarker(name)

    fun setSelectPickupAddressListener(listener: (PickupAddress) -> Unit) {
        map.setOnMarkerClickListener { marker ->
            points.firstOrNull { it.address.name == marker.title }?.let {
                selectMarker(marker.title)
                listener(it.address)
            }
        }
    }
}
