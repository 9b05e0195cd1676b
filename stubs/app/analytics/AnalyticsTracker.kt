// Stands in for the analytics SDK (the menu's, the reviews', the order form's, the basket's and the
// address events): each event is written to the log, not sent. Analytics is imported as this
// AnalyticsTracker.
package analytics

import android.util.Log

object AnalyticsTracker {

    val instance get() = this

    fun trackParameterSelected() = track("parameter_selected")

    fun trackImageClick() = track("image_click")

    fun logCategoriesClick() = track("categories_click")

    fun trackFeedBackRequest() = track("feedback_request")

    fun trackWriteFeedback() = track("feedback_write")

    fun trackDeliveryType(isPickup: Boolean) = track("delivery_type pickup=$isPickup")

    fun trackPaymentSelected(name: String) = track("payment_selected $name")

    fun track(event: String) {
        Log.i("Analytics", event)
    }
}

object BasketTracker {
    fun trackOpen() = AnalyticsTracker.track("basket_open")
}

object LocationTracker {
    fun trackOpen() = AnalyticsTracker.track("location_open")
}
