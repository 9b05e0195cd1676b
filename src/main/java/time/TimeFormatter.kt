package time

import java.util.Locale

object TimeFormatter {

    /** "HH:mm:ss" of a duration in milliseconds (hours not wrapped at 24); below zero reads 00:00:00. */
    fun formatDuration(millis: Long): String {
        val seconds = millis.coerceAtLeast(0) / 1000
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
    }
}
