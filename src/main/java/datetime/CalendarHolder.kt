package datetime

import java.util.Calendar

object CalendarHolder {
    /** A calendar at the current time. */
    fun createCalendar(): Calendar = Calendar.getInstance()

    fun newCalendar(): Calendar = createCalendar()

    /** A calendar at the given time. */
    fun calendarOf(date: java.util.Date): Calendar = createCalendar().apply { time = date }
}
