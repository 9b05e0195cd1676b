/*
 * Tells whether two calendars fall on the same year and day of year.
 */
package datetime

import java.util.Calendar

object DateRules {
    fun isSameDay(a: Calendar, b: Calendar): Boolean =
        a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR)
}
