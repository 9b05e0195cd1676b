/*
 * Shows one weekday row of a schedule. bindDay turns a zero-based day index into a localized day
 * name and renders the TimePeriod as hours, an all-day label or a day-off label. hideDivider, from
 * PickupAddressesContract, lets the caller drop the row's bottom divider.
 */
package com.norneno.presentation.feature.about.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.AttrRes
import com.NorneNo.NNSakura.R
import com.norneno.data.dto.delivery.TimePeriod
import java.util.Calendar
import java.util.Locale
import datetime.CalendarHolder
import contract.PickupAddressesContract
import extensions.bindView
import extensions.getString
import extensions.hide

class ScheduleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : LinearLayout(
    context,
    attrs,
    defStyleAttr
), PickupAddressesContract {

    private val dayTextView: TextView by bindView(R.id.about_week_day)
    private val workTimeTextView: TextView by bindView(R.id.about_work_time)

    private val dividerView: View by bindView(R.id.about_divider)

    /**
     * Created once per view on first use and reused by every bindDay call, which only moves its
     * day-of-week field.
     */
    private val calendar: Calendar by lazy {
        CalendarHolder.createCalendar()
    }

    override fun hideDivider() {
        dividerView.hide()
    }

    fun bindDay(index: Int, day: TimePeriod) {
        // index 0 is Monday
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY + index)

        val dayName = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault()) ?: ""
        dayTextView.text = if (dayName.isNotEmpty()) {
            // Upper-cases only the first letter, because some locales return lower-case day names;
            // for example "lundi" becomes "Lundi".
            dayName[0].toString().uppercase(Locale.ROOT) + dayName.substring(1)
        } else {
            dayName
        }

        // All-day periods use a localized label; any other period is shown as its own trimmed
        // toString text.
        val workTime = if (day.isAllDay) getString(R.string.pickup_address_all_day) else day.toString().trim()

        // A period whose text is exactly "-" is treated as a day off and shown with the day-off
        // label.
        workTimeTextView.text = if (workTime == "-") {
            getString(R.string.about_day_off)
        } else {
            workTime
        }
    }
}
