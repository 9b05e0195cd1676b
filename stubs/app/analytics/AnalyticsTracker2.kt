// Stands in for the analytics SDK's order-form events: each event is written to the log.
package analytics

import android.util.Log

object AnalyticsTracker2 {
    private const val TAG = "Analytics"

    fun trackDeliveryType(isPickup: Boolean) {
        Log.i(TAG, "delivery_type pickup=$isPickup")
    }

    fun trackPaymentSelected(name: String) {
        Log.i(TAG, "payment_selected $name")
    }
}
