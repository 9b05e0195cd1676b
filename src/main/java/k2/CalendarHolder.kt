package k2

import java.util.Calendar

object CalendarHolder {
    /** A calendar at the current time. */
    fun createCalendar(): Calendar = Calendar.getInstance()

    fun newCalendar(): Calendar = createCalendar()
}
