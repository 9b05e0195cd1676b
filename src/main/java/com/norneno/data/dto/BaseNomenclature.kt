package com.norneno.data.dto

import com.norneno.data.dto.foods.DaysOfWeek
import com.norneno.data.dto.sale.SaleWorkTime
import com.google.gson.annotations.SerializedName
import java.util.Calendar
import java.util.Date

/**
 * A catalogue entry that is shown only between its dates, on its days and in its time period.
 */
abstract class BaseNomenclature {
    @SerializedName("date_available") var dateAvailable: Date? = null
    @SerializedName("date_expiration") var dateExpiration: Date? = null
    @SerializedName("days_of_week") var daysOfWeek: DaysOfWeek? = null
    @SerializedName("time_period") var timePeriod: SaleWorkTime? = null
    @SerializedName("hide_for_districts_ids") var hideForDistrictsIds: List<Int>? = null
    @SerializedName("hide_for_pickups_ids") var hideForPickupsIds: List<Int>? = null

    /**
     * A missing date, day list or period sets no limit.
     */
    fun isItVisible(now: Calendar = Calendar.getInstance()): Boolean {
        val date = now.time
        if (dateAvailable?.after(date) == true || dateExpiration?.before(date) == true) return false
        if (daysOfWeek?.contains(now) == false) return false
        return timePeriod?.contains(now) ?: true
    }
}
