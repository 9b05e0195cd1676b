// Stands in for the analytics SDK's address events (f1.LocationTracker): each event is written to the log.
package analytics

import android.util.Log

object LocationTracker {
    fun trackOpen() {
        Log.i("Analytics", "location_open")
    }
}
