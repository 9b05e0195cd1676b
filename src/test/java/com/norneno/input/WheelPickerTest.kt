/*
 * Exercises the wheel pickers. The date wheel lists days between a minimum and a maximum date. The
 * time wheel builds its slots from WorkTimeProvider's weekly schedule and narrows them by time
 * limits. The combined date picker parses, formats and updates its day count. day() builds
 * Calendars from a cleared instance, so seconds and milliseconds are zero, and reset empties the
 * static schedule after each test.
 */
package com.norneno.input

import androidx.appcompat.app.AppCompatActivity
import com.NorneNo.NNSakura.R
import com.norneno.presentation.base.view.wheelPicker.CustomDateTimePicker
import com.norneno.presentation.base.view.wheelPicker.DateWheelPicker
import com.norneno.presentation.base.view.wheelPicker.TimeWheelPicker
import com.norneno.presentation.base.view.wheelPicker.WheelPicker
import timing.WorkTimeProvider
import java.util.Calendar
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WheelPickerTest {

    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    /**
     * month is the zero-based Calendar constant, as Calendar.set expects.
     */
    private fun day(year: Int, month: Int, day: Int, hour: Int = 0, minute: Int = 0): Calendar =
        Calendar.getInstance().apply { clear(); set(year, month, day, hour, minute) }

    @After
    fun reset() {
        WorkTimeProvider.schedule = emptyMap()
    }

    @Test
    fun dateWheelListsTheDaysAcrossAYearEndAndReportsThePick() {
        val picker = DateWheelPicker(activity, null)
        picker.setMinDate(day(2025, Calendar.DECEMBER, 30).timeInMillis, false)
        picker.setMaxDate(day(2026, Calendar.JANUARY, 2, 12, 0).timeInMillis)
        // Dec 30, Dec 31, Jan 1 and Jan 2 give 4 days; the noon time on the maximum day still
        // counts that day.
        assertEquals(4, picker.data.size)
        val picked = mutableListOf<Triple<Int, Int, Int>>()
        picker.dateListener = { y, m, d -> picked += Triple(y, m, d) }
        // Index 2 is Jan 1 2026; with true, the pick reaches dateListener with the zero-based
        // month.
        picker.selectItem(2, true)
        assertEquals(listOf(Triple(2026, Calendar.JANUARY, 1)), picked)
        // Sets the value directly, and date then reports day 2.
        picker.setDateValues(2026, Calendar.JANUARY, 2, false)
        assertEquals(2, picker.date?.day)
        // Dec 30 of a leap year is its day 365.
        picker.setMinDate(day(2024, Calendar.DECEMBER, 30).timeInMillis, false)
        picker.setMaxDate(day(2025, Calendar.JANUARY, 2).timeInMillis)
        // Across the leap year's end the count is again 4, Dec 30 through Jan 2.
        assertEquals(4, picker.data.size)
    }

    @Test
    fun timeWheelFollowsWorkTimeAndTheTimeLimits() {
        // March 1 2030 falls on a Friday.
        val friday = day(2030, Calendar.MARCH, 1)
        // Friday is open 10:00 to 22:00. Saturday has one 00:00 to 00:00 period with its third
        // argument true, which the last assertion shows gives no slots.
        WorkTimeProvider.schedule = mapOf(
            Calendar.FRIDAY to listOf(WorkTimeProvider.Period(WorkTimeProvider.timeOf(10, 0), WorkTimeProvider.timeOf(22, 0))),
            Calendar.SATURDAY to listOf(WorkTimeProvider.Period(WorkTimeProvider.timeOf(0, 0), WorkTimeProvider.timeOf(0, 0), true))
        )
        val picker = TimeWheelPicker(activity, null)
        picker.setDay(friday)
        // With no time limits, the slots run from the opening time to the closing time of the
        // Friday period.
        assertEquals("10:00", picker.data.first().toString())
        assertEquals("22:00", picker.data.last().toString())
        // A minimum of 12:02 makes 12:05 the first slot.
        picker.setMinTime(day(2030, Calendar.MARCH, 1, 12, 2).timeInMillis, false)
        // With the maximum at 20:00 and true passed, the last slot is 19:55, not 20:00.
        picker.setMaxTime(day(2030, Calendar.MARCH, 1, 20, 0).timeInMillis, true)
        assertEquals("12:05", picker.data.first().toString())
        assertEquals("19:55", picker.data.last().toString())
        picker.setDay(day(2030, Calendar.MARCH, 2))
        // Switching to Saturday rebuilds the slots from its period, leaving none.
        assertTrue(picker.data.isEmpty())
    }

    @Test
    fun dateTimePickerReturnsThePickedDateAndHandlesMalformedDates() {
        val picker = CustomDateTimePicker(activity)
        // An ISO date comes back unchanged from getDate, and getFormattedDate gives
        // day.month.year.
        picker.setDate("1990-01-05")
        assertEquals("1990-01-05", picker.getDate())
        assertEquals("05.01.1990", picker.getFormattedDate())
        // Month index 1 is February, and 1990 is not a leap year, so the day wheel drops to 28
        // entries.
        picker.findViewById<WheelPicker>(R.id.customDateTimeMonth).selectItem(1, true)
        assertEquals(28, picker.findViewById<WheelPicker>(R.id.customDateTimeDay).data.size)
        val months = picker.findViewById<WheelPicker>(R.id.customDateTimeMonth)
        // The last month index is December, and day 5 survives both month changes, giving
        // 1990-12-05.
        months.selectItem(months.data.size - 1, true)
        assertEquals("1990-12-05", picker.getDate())
        // Input not in year-month-day form formats to an empty string.
        assertEquals("", picker.formatDateString("05/01/1990"))
        assertEquals("05.01.1990", picker.formatDateString("1990-01-05"))
    }
}
