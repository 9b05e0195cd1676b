// Stand-in for the Firebase Crashlytics reporter: it writes what would be reported to the log.
package com.crashlytics

import android.util.Log

object CrashlyticsManager {
    private const val TAG = "Crashlytics"

    fun logThrowable(throwable: Throwable) {
        Log.e(TAG, "Non-fatal", throwable)
    }

    fun logMessage(message: String) {
        Log.w(TAG, message)
    }
}
