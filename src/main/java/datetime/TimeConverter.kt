package datetime

import java.util.Calendar

object TimeConverter {
    class SimpleTime(val hours: Int, val minutes: Int)

    /** The time of day; [roundUp] counts a started minute (seconds past it) as a whole one. */
    fun toSimpleTime(calendar: Calendar, roundUp: Boolean): SimpleTime {
        val started = calendar.get(Calendar.SECOND) > 0 || calendar.get(Calendar.MILLISECOND) > 0
        val minutes = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE) +
            if (roundUp && started) 1 else 0
        return SimpleTime(minutes / 60, minutes % 60)
    }
}
