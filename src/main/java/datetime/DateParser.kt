package datetime

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/** Reads the backend's dates, "yyyy-MM-dd". */
object DateParser {
    /** Null gives today; a malformed date throws [java.text.ParseException]. */
    fun parse(date: String?): Calendar {
        val calendar = CalendarHolder.createCalendar()
        if (date != null) {
            calendar.time = SimpleDateFormat("yyyy-MM-dd", Locale.US).apply { isLenient = false }.parse(date)!!
        }
        return calendar
    }
}
