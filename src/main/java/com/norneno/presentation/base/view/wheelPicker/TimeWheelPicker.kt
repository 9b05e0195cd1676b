/*
 * A wheel of five-minute times for one selected day. It is limited to that day's working span from
 * WorkTimeProvider, and cut further by minTime and maxTime when they fall on that day. Times are
 * handled as slots, meaning minutes since midnight divided by five, so a day has 288 slots. Every
 * rebuild clears the list, fills it again and re-selects the previous hour and minute, falling
 * back to the first row. setDay always rebuilds, while the min and max setters rebuild only when
 * notify is true.
 */
package com.norneno.presentation.base.view.wheelPicker

import android.content.Context
import android.util.AttributeSet
import timing.WorkTimeProvider
import java.util.Calendar
import java.util.Locale
import datetime.CalendarHolder
import datetime.DateRules
import java.text.SimpleDateFormat
import datetime.TimeConverter
import kotlin.math.max
import kotlin.math.min

/*
 * 1 slot = 5 min is used on data rebuild
 */
class TimeWheelPicker @JvmOverloads constructor(
     context: Context, attrs: AttributeSet?
) : WheelPicker(context, attrs) {

    private val times = ArrayList<TimeItem>()
    private val dateFormat: SimpleDateFormat by lazy { SimpleDateFormat("HH:mm", Locale.getDefault()) }

    /**
     * By default minTime and selectedDay are now and maxTime is one day later, so today's list
     * starts after the current time.
     */
    private var maxTime: Calendar = CalendarHolder.newCalendar().apply { add(Calendar.DATE, 1) }
    private var minTime: Calendar = CalendarHolder.newCalendar()
    private var selectedDay: Calendar = CalendarHolder.newCalendar()

    private fun Calendar.toStartSlot(): Long {
        val simpleTime = TimeConverter.toSimpleTime(this, false)
        // If the converted time is 9:30, the slot is (9 * 60 + 30) / 5 = 114; a negative result
        // clamps to 0.
        return max(((simpleTime.hours * 60 + simpleTime.minutes) / 5).toLong(), 0L)
    }

    private fun Calendar.toEndSlot(): Long {
        val simpleTime = TimeConverter.toSimpleTime(this, true)
        return max(((simpleTime.hours * 60 + simpleTime.minutes) / 5).toLong(), 0L)
    }

    private fun rebuildTimes() {
        // Captured before clearing so the same time can be re-selected after the rebuild.
        val timeItem = times.getOrNull(currentItemPosition)
        times.clear()

        val daySchedule = WorkTimeProvider.workTimeOf(selectedDay)
        val daySchedules = daySchedule.periods
        // No periods, or a single day-off period, leaves times empty and returns before the span
        // and data are built.
        if (daySchedules.isEmpty() || (daySchedules.size == 1 && daySchedules[0].isDayOff)) {
            selectTimeItem(timeItem)
            return
        }

        val dayShift = daySchedules[0]

        var dayStartPeriod = dayShift.begin
        var dayEndPeriod = dayShift.end
        // Both ends of every period are compared, so the span covers the earliest and latest
        // boundary even where a period's end sorts before its begin.
        for (dayPeriod in daySchedule.periods) {
            if (dayPeriod.begin < dayStartPeriod) {
                dayStartPeriod = dayPeriod.begin
            }
            if (dayPeriod.end < dayStartPeriod) {
                dayStartPeriod = dayPeriod.end
            }

            if (dayPeriod.begin > dayEndPeriod) {
                dayEndPeriod = dayPeriod.begin
            }
            if (dayPeriod.end > dayEndPeriod) {
                dayEndPeriod = dayPeriod.end
            }
        }

//         Map working hours to slots
        var startTime: Long = CalendarHolder.calendarOf(dayStartPeriod).toEndSlot()
        val dayEnd = CalendarHolder.calendarOf(dayEndPeriod)
        var endTime: Long = 24L * 60 / 5
        // endTime is exclusive, so the boundary's slot plus one keeps that time as the last row:
        // 18:00 gives slot 216 and endTime 217. It stays 288 when the boundary is after 23:55 or
        // when its slot falls before startTime.
        if (dayEnd.get(Calendar.HOUR_OF_DAY) != 23 || dayEnd.get(Calendar.MINUTE) <= 55) {
            val slot = dayEnd.toStartSlot() + 1
            if (slot >= startTime) {
                endTime = slot
            }
        }

        // On minTime's day the list starts one slot after minTime. On maxTime's day it stops
        // before maxTime's slot.
        if (DateRules.isSameDay(selectedDay, minTime)) {
            // If minTime converts to 10:02, that is slot 120, so the first row is slot 121, which
            // is 10:05.
            val time = minTime.toEndSlot() + 1
            startTime = max(startTime, time)
        }

         if (DateRules.isSameDay(selectedDay, maxTime)) {
             // A maxTime of 15:00 is slot 180, which is excluded, so 14:55 is the last row.
             val time = maxTime.toStartSlot()
             endTime = min(endTime, time)
        }

        for (j in startTime until endTime) {
            // The expression reduces to 5 * j minutes; slot 121 gives 605 minutes, which is 10:05.
            val realMinutes = 5 * 60 * 1000L * j / (60 * 1000L)
            val hour = (realMinutes / 60).toInt()
            val min = (realMinutes % 60).toInt()
            // Stops at midnight so that no row reaches 24:00.
            if (hour >= 24) {
                break
            }
            times.add(TimeItem(hour, min))
        }
        data = times
        selectTimeItem(timeItem)
    }

    /**
     * A time that is not in the list, or an empty list, selects the first row.
     */
    private fun selectTimeItem(timeItem: TimeItem?) {
        timeItem ?: return
        val index = times.indexOfFirst { it.hour == timeItem.hour && it.minute == timeItem.minute }
        selectItem(max(0, index), false)
    }

    fun setMaxTime(maxTime: Long, notify: Boolean) {
        this.maxTime.timeInMillis = maxTime
        if (notify) {
            rebuildTimes()
        }
    }

    fun setMinTime(minTime: Long, notify: Boolean) {
        this.minTime.timeInMillis = minTime
        if (notify) {
            rebuildTimes()
        }
    }

    fun setDay(calendar: Calendar) {
        // The calendar is kept by reference, not copied, so later changes the caller makes to it
        // affect the next rebuild.
        selectedDay = calendar
        rebuildTimes()
    }

    val time: TimeItem?
        get() = times.getOrNull(currentItemPosition)

    fun selectTime(hour: Int, minute: Int) {
        val selected = TimeItem(hour, minute)
        selectTimeItem(selected)
    }

    inner class TimeItem(val hour: Int, val minute: Int) {
        private val calendar: Calendar by lazy {
            CalendarHolder.newCalendar().also {
                it.set(Calendar.HOUR_OF_DAY, hour)
                it.set(Calendar.MINUTE, minute)
            }
        }

        override fun toString(): String {
            return dateFormat.format(calendar.time)
        }
    }
}
