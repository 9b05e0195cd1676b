package preorder

import android.content.Context
import android.view.LayoutInflater
import androidx.appcompat.app.AlertDialog
import com.NorneNo.NNSakura.R
import com.norneno.data.dto.settings.getMaximumTimeDays
import com.norneno.data.dto.settings.getMinimumTimeMinutes
import com.norneno.presentation.base.view.wheelPicker.DateWheelPicker
import com.norneno.presentation.base.view.wheelPicker.TimeWheelPicker
import datetime.DateUtils.DateFormatter
import datetime.CalendarHolder
import preferences.AppConfig
import preferences.AppFlags
import java.util.Calendar

/**
 * A dialog that picks the date and time of a pre-order with the day and time wheels, within the
 * regional pre-order limits: from the minimum minutes from now to the maximum days from now.
 */
class PreOrderDatePicker {

    private var errorListener: ((String) -> Unit)? = null
    private var dateSelectedListener: ((Calendar) -> Unit)? = null
    private var dismissListener: (() -> Unit)? = null

    fun setErrorListener(listener: (String) -> Unit) { errorListener = listener }

    fun setDateSelectedListener(listener: (Calendar) -> Unit) { dateSelectedListener = listener }

    fun setDismissListener(listener: () -> Unit) { dismissListener = listener }

    private fun earliest() = CalendarHolder.newCalendar().apply {
        add(Calendar.MINUTE, AppConfig.regionalSettings()?.preOrderSettings.getMinimumTimeMinutes(AppFlags.isPickup()))
    }

    private fun latest() = CalendarHolder.newCalendar().apply {
        add(Calendar.DATE, AppConfig.regionalSettings()?.preOrderSettings.getMaximumTimeDays(AppFlags.isPickup()))
        set(Calendar.HOUR_OF_DAY, 23)
        set(Calendar.MINUTE, 59)
    }

    fun show(context: Context, preOrderDate: Calendar?) {
        val view = LayoutInflater.from(context).inflate(R.layout.pre_order_date_picker, null)
        val dates = view.findViewById<DateWheelPicker>(R.id.pre_order_date)
        val times = view.findViewById<TimeWheelPicker>(R.id.pre_order_time)
        val min = earliest()
        val max = latest()
        // The time wheel starts after its "max" time on that day and ends before its "min" time.
        times.setMinTime(min.timeInMillis - 1, false)
        times.setMaxTime(max.timeInMillis, false)
        // Its first slot is the 5-minute one after min - 1 ms rounded up to the minute, less than 6
        // minutes after min: past 23:54 the next day's 00:00. The date wheel starts on that slot's day.
        val first = (min.clone() as Calendar).apply { add(Calendar.MILLISECOND, 6 * 60 * 1000 - 1) }
        dates.setMinDate(first.timeInMillis, false)
        dates.setMaxDate(max.timeInMillis)
        val day = (preOrderDate ?: first).clone() as Calendar
        dates.dateListener = { year, month, date ->
            day.set(year, month, date)
            times.setDay(day)
        }
        dates.setDate(day, true)
        times.selectTime(day.get(Calendar.HOUR_OF_DAY), day.get(Calendar.MINUTE))
        AlertDialog.Builder(context)
            .setView(view)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                val picked = pick(dates, times)
                if (isValid(picked, context)) dateSelectedListener?.invoke(picked!!) else dismissListener?.invoke()
            }
            .setNegativeButton(android.R.string.cancel) { _, _ -> dismissListener?.invoke() }
            .setOnCancelListener { dismissListener?.invoke() }
            .show()
    }

    private fun pick(dates: DateWheelPicker, times: TimeWheelPicker): Calendar? {
        val date = dates.date ?: return null
        val time = times.time ?: return null
        return CalendarHolder.newCalendar().apply {
            set(date.year, date.month, date.day, time.hour, time.minute, 0)
            set(Calendar.MILLISECOND, 0)
        }
    }

    fun formatDate(calendar: Calendar): String = DateFormatter.format(calendar.time)

    /** A date within the limits is valid; otherwise the error listener is told why. */
    fun isValid(date: Calendar?, context: Context): Boolean {
        val min = earliest().apply { add(Calendar.MINUTE, -1) }
        val max = latest()
        val error = when {
            date == null -> context.getString(R.string.pre_order_error_empty)
            date.before(min) -> context.getString(R.string.pre_order_error_early, formatDate(min))
            date.after(max) -> context.getString(R.string.pre_order_error_late, formatDate(max))
            else -> return true
        }
        errorListener?.invoke(error)
        return false
    }
}
