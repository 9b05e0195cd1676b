/*
 * Formats dates as "dd.MM.yyyy HH:mm" in the default locale, with a new formatter on each call.
 */
package datetime

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateUtils {
    object DateFormatter {
        fun format(date: Date): String = SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault()).format(date)
    }
}
