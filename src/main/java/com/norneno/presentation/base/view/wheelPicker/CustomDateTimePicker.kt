/*
 * Shows a date as three wheels for day, month and year, and turns the chosen wheel positions into
 * text. Years and months are filled before days during setup, because the day list is built from
 * the year and month the wheels show at that moment. Picking a different month rebuilds the day
 * list. setDate moves the wheels to a parsed date. getDate and getFormattedDate read the wheels
 * back, either as year-month-day or in the app's date pattern.
 */
package com.norneno.presentation.base.view.wheelPicker

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.NorneNo.NNSakura.R
import com.crashlytics.CrashlyticsManager
import java.text.DateFormatSymbols
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import datetime.CalendarHolder
import datetime.DateParser
import extensions.bindView
import preferences.AppFlags

class CustomDateTimePicker @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val dayPicker: WheelPicker by bindView(R.id.customDateTimeDay)
    private val monthPicker: WheelPicker by bindView(R.id.customDateTimeMonth)
    private val yearPicker: WheelPicker by bindView(R.id.customDateTimeYear)

    /**
     * The pattern is read once, on first use, and reused for every later call.
     */
    private val datePattern by lazy { AppFlags.getDatePattern() }
    private val locationDateFormat: SimpleDateFormat by lazy { SimpleDateFormat(datePattern, Locale.getDefault()) }

    private val days = mutableListOf<Int>()
    private val months = mutableListOf<String>()
    private val years = mutableListOf<Int>()

    private var selectedMonthName = ""

    /**
     * Created on the first fillYears call during setup; supplies only the current year and month
     * used as defaults.
     */
    private val calendar: Calendar by lazy { CalendarHolder.createCalendar() }

    var maxYear = 0
        set(value) {
            field = value
            // Rebuilding the list also moves the selection to the newest year.
            fillYears()
        }

    private val monthListener = object : WheelPicker.OnItemSelectedListener {
        override fun onItemSelected(picker: WheelPicker, data: Any, position: Int) {
            // Re-selecting the month that is already shown leaves the day list as it is.
            if (selectedMonthName == data)
                return

            fillDays()
            selectedMonthName = data as? String ?: ""
        }
    }

    init {
        inflate(context, R.layout.custom_date_time_wheel_picker, this)

        fillYears()
        fillMonths()
        fillDays()
        monthPicker.setOnItemSelectedListener(monthListener)
    }

    private fun fillDays() {
        days.clear()
        // A separate calendar, set to the first of the month, so getActualMaximum gives that
        // month's length, e.g. 28 for February 2023 or 29 for February 2024.
        val calendar = CalendarHolder.createCalendar()
        calendar.set(getCurrentYear(), getCurrentMonth(), 1)
        for (day in 1..calendar.getActualMaximum(Calendar.DAY_OF_MONTH))
            days.add(day)

        dayPicker.data = days
    }

    private fun fillMonths() {
        months.clear()

        // The symbols end with a blank 13th month, which is left out.
        val month: List<String> = DateFormatSymbols().months.filter { it.isNotEmpty() }
        months.addAll(month)

        val currentMonth = calendar.get(Calendar.MONTH)
        monthPicker.data = months
        // Calendar.MONTH is zero-based, as is the month list, so January is position 0.
        monthPicker.setSelectedItemPosition(currentMonth, false)
    }

    // The hundred years before maxYear, or before the current year while maxYear is unset
    private fun fillYears() {
        years.clear()

        val yearEnd = if (maxYear == 0) calendar.get(Calendar.YEAR) else maxYear
        // With yearEnd 2024 the range is 1924 through 2023, 100 entries, and the next step selects
        // 2023.
        for (i in (yearEnd - 100) until yearEnd) {
            years.add(i)
        }

        yearPicker.data = years
        yearPicker.setSelectedItemPosition(years.size - 1, false)
    }

    private fun selectDay(day: Int) {
        val dayPosition = days.indexOf(day)
        // indexOf gives -1 for a day missing from the current list, such as 31 in a 30-day month,
        // and the wheel is then left where it was.
        if (dayPosition >= 0)
            dayPicker.setSelectedItemPosition(dayPosition, false)
    }

    private fun selectYear(year: Int) {
        val yearPosition = years.indexOf(year)
        if (yearPosition >= 0)
            yearPicker.setSelectedItemPosition(yearPosition, false)
    }

    private fun selectMonth(month: Int) {
        if (month >= 0 && month < months.size)
            monthPicker.setSelectedItemPosition(month, false)
    }

    fun setDate(dateString: String?) {
        val date = DateParser.parse(dateString)

        selectYear(date.get(Calendar.YEAR))
        selectMonth(date.get(Calendar.MONTH))
        selectDay(date.get(Calendar.DAY_OF_MONTH))
    }

    fun formatDateString(dateString: String?): String {
        // A null input gives an empty string; any exception from parsing or formatting is logged
        // and also gives an empty string.
        return if (dateString == null) "" else
            try {
                val inputDate = DateParser.parse(dateString)
                locationDateFormat.format(inputDate.time)
            } catch (exception: Exception) {
                CrashlyticsManager.logThrowable(exception)
                ""
            }
    }

    fun getFormattedDate(): String {
        val calendar = CalendarHolder.createCalendar()
        // Only year, month and day are set; the time of day keeps whatever createCalendar gave it.
        calendar.set(getCurrentYear(), getCurrentMonth(), getCurrentDay())

        return try {
            locationDateFormat.format(calendar.time)
        } catch (e: ParseException) {
            CrashlyticsManager.logThrowable(e)
            ""
        }
    }

    /**
     * The day list runs from 1 with no gaps, so position 0 is day 1.
     */
    private fun getCurrentDay() = dayPicker.currentItemPosition + 1

    private fun getCurrentMonth() = monthPicker.currentItemPosition

    private fun getCurrentYear() = years[yearPicker.currentItemPosition]

    fun getDate(): String {
        val currentYear = getCurrentYear()
        // For example, year 1990 with month position 2 and day position 4 gives "1990-03-05".
        val currentMonth = "%02d".format(getCurrentMonth() + 1)
        val currentDay = "%02d".format(getCurrentDay())

        return "$currentYear-$currentMonth-$currentDay"
    }
}
