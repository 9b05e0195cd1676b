// Stands in for the analytics SDK: each event is written to the log.
package analytics

import android.util.Log

object AnalyticsTracker {

    val instance get() = this

    fun trackFeedBackRequest() = track("feedback_request")

    fun trackWriteFeedback() = track("feedback_write")

    private fun track(event: String) {
        Log.i("Analytics", event)
    }
}
