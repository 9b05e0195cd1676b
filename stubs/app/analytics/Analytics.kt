// Stands in for the analytics SDK of the menu: each event is written to the log, not sent.
package analytics

import android.util.Log

class Analytics {

    fun trackParameterSelected() = log("parameter_selected")

    fun trackImageClick() = log("image_click")

    companion object {
        val instance = Analytics()

        fun logCategoriesClick() = log("categories_click")

        private fun log(event: String) {
            Log.i("Analytics", event)
        }
    }
}
