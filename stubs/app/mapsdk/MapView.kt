// Stands in for the map SDK's map view inside GeoLocationView: nothing is drawn; the markers, the
// camera and the selected marker are kept, and a tap on a marker reaches the marker click listener.
package mapsdk

import android.content.Context
import android.view.View

class MapMarker(val title: String, val latitude: Double, val longitude: Double, val titleBeside: Boolean)

class CameraPosition(val latitude: Double, val longitude: Double, val zoom: Float)

class MapView(context: Context) : View(context) {

    var markers: List<MapMarker> = emptyList()
        private set
    var camera: CameraPosition? = null
        private set
    var selectedMarker: MapMarker? = null
        private set
    private var markerClickListener: ((MapMarker) -> Unit)? = null

    fun setMarkers(markers: List<MapMarker>) {
        this.markers = markers
        selectedMarker = null
    }

    fun moveCamera(latitude: Double, longitude: Double, zoom: Float) {
        camera = CameraPosition(latitude, longitude, zoom)
    }

    fun selectMarker(title: String) {
        selectedMarker = markers.firstOrNull { it.title == title }
    }

    fun setOnMarkerClickListener(listener: (MapMarker) -> Unit) {
        markerClickListener = listener
    }

    /** The user taps the marker with this title. */
    fun tapMarker(title: String) {
        markers.firstOrNull { it.title == title }?.let { markerClickListener?.invoke(it) }
    }
}
