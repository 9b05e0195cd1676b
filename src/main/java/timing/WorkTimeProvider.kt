package timing

import java.util.Calendar
import java.util.Date
import datetime.CalendarHolder

/** The branch's working hours by day of the week; a day not in [schedule] is worked all day. */
object WorkTimeProvider {
    /** Times of day: only the hour and minute of [begin] and [end] count. */
    class Period(val begin: Date, val end: Date, val isDayOff: Boolean = false)

    class DaySchedule(val periods: List<Period>)

    /** Periods by Calendar.DAY_OF_WEEK. */
    var schedule: Map<Int, List<Period>> = emptyMap()

    fun workTimeOf(day: Calendar): DaySchedule =
        DaySchedule(schedule[day.get(Calendar.DAY_OF_WEEK)] ?: listOf(Period(timeOf(0, 0), timeOf(23, 59))))

    fun timeOf(hour: Int, minute: Int): Date = CalendarHolder.createCalendar().apply {
        set(Calendar.HOUR_OF_DAY, hour)
        set(Calendar.MINUTE, minute)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }.time
}
