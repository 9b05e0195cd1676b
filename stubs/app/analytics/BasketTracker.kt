// Stands in for the analytics SDK's basket events (f1.BasketTracker): each event is written to the log.
package analytics

import android.util.Log

object BasketTracker {
    fun trackOpen() {
        Log.i("Analytics", "basket_open")
    }
}
