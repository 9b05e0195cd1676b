/*
 * A wheel of consecutive days from minDate to maxDate inclusive, where each item formats itself as
 * a short weekday, day and month label. Setting either bound with notify rebuilds the list; until
 * then the list is empty and date returns null. The picker listens to its own selection and
 * reports the chosen day through dateListener as year, zero-based Calendar month and day.
 */
package com.norneno.presentation.base.view.wheelPicker

import android.content.Context
import android.text.format.DateUtils
import android.util.AttributeSet
import java.util.Calendar
import java.util.Locale
import datetime.CalendarHolder
import java.text.SimpleDateFormat
import kotlin.math.max

class DateWheelPicker @JvmOverloads constructor(
        context: Context, attrs: AttributeSet?,
) : WheelPicker(context, attrs), WheelPicker.OnItemSelectedListener {

    private val dates: ArrayList<DateItem> = ArrayList()

    private val dateFormat: SimpleDateFormat by lazy { SimpleDateFormat("EEE dd MMM", Locale.getDefault()) }

    private var minDate: Calendar = CalendarHolder.newCalendar()
    /**
     * Only the YEAR and DAY_OF_YEAR of either bound are used, so their time of day does not
     * matter.
     */
    private var maxDate: Calendar = CalendarHolder.newCalendar().apply {
        timeInMillis += DateUtils.WEEK_IN_MILLIS
    }

    var dateListener: ((year: Int, month: Int, day: Int) -> Unit)? = null

    init {
        onItemSelectedListener = this
    }

    /**
     * Each year gap counts that year's days. Dec 30 2025 (day 364) to Jan 2 gives 1 * 365 + 2 - 364
     * + 1 = 4 items. If maxYear < minYear, the dates list keeps its old content.
     */
    private fun updateDayCount() {
        val maxYear = maxDate.get(Calendar.YEAR)
        val minYear = minDate.get(Calendar.YEAR)
        val maxDay = maxDate.get(Calendar.DAY_OF_YEAR)
        val minDay = minDate.get(Calendar.DAY_OF_YEAR)
        when {
            maxYear == minYear -> buildDates(maxDay - minDay + 1)
            // getActualMaximum gives 366 for a leap year. For example, Mar 1 2024 (day 61) to Mar
            // 1 2025 (day 60) yields 366 + 60 - 61 + 1 = 366 items.
            maxYear > minYear -> buildDates((minYear until maxYear).sumOf { year ->
                CalendarHolder.newCalendar().apply { set(year, Calendar.JANUARY, 1) }.getActualMaximum(Calendar.DAY_OF_YEAR)
            } + maxDay - minDay + 1)
        }
    }

    private fun buildDates(count: Int) {
        val calendar = CalendarHolder.newCalendar()
        // The walk starts at minDate's instant and adds one day per step, rolling month and year
        // over. A count of zero or less leaves the list empty.
        calendar.timeInMillis = minDate.timeInMillis
        dates.clear()
        for (i: Int in 0 until count) {
            if (i != 0) {
                calendar.add(Calendar.DAY_OF_MONTH, 1)
            }
            val dateItem = DateItem(
                    year = calendar.get(Calendar.YEAR),
                    month = calendar.get(Calendar.MONTH),
                    day = calendar.get(Calendar.DAY_OF_MONTH)
            )
            dates.add(dateItem)
        }
        data = dates
    }

    private fun selectDate(item: DateItem?, notify: Boolean) {
        if (item == null) {
            return
        }
        // A date outside the range gives -1, and max(0, index) then selects the first row. With
        // notify, the listener gets the requested values, not the row the wheel lands on.
        val index = dates.indexOfFirst {
            it.year == item.year && it.month == item.month && it.day == item.day
        }
        if (notify) {
            dateListener?.invoke(item.year, item.month, item.day)
        }
        selectItem(max(0, index), false)
    }

    /**
     * The data argument is ignored; the DateItem at position is read instead, and a position
     * outside dates reports nothing.
     */
    override fun onItemSelected(picker: WheelPicker, data: Any, position: Int) {
        dates.getOrNull(position)?.let { dateListener?.invoke(it.year, it.month, it.day) }
    }

    val date: DateItem?
        get() = dates.getOrNull(currentItemPosition)

    fun setDate(calendar: Calendar, notify: Boolean) {
        setDateValues(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), notify)
    }

    fun setDateValues(year: Int, month: Int, day: Int, notify: Boolean) {
        selectDate(DateItem(year, month, day), notify)
    }

    /**
     * To change both bounds, pass false to the first setter and true to the second so the list is
     * built once from both new values.
     */
    fun setMaxDate(maxDate: Long, notify: Boolean = true) {
        this.maxDate.timeInMillis = maxDate
        if (notify) {
            updateDayCount()
        }
    }

    fun setMinDate(minDate: Long, notify: Boolean) {
        this.minDate.timeInMillis = minDate
        if (notify) {
            updateDayCount()
        }
    }

    /**
     * inner so that toString can share the picker's dateFormat; the calendar is created only on
     * the first toString.
     */
    inner class DateItem(val year: Int, val month: Int, val day: Int) {

        private val calendar: Calendar by lazy {
            CalendarHolder.newCalendar().also {
                it.set(year, month, day)
            }
        }

        override fun toString(): String {
            return dateFormat.format(calendar.time)
        }
    }
}
