/*
 * Tells whether a Calendar's day is one of the listed days, and parcels the list as an int array.
 */
package com.norneno.data.dto.foods

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.util.Calendar

/**
 * days holds ISO numbers, 1 for Monday to 7 for Sunday.
 */
data class DaysOfWeek(@SerializedName("days") val days: List<Int>) : Parcelable {

    /**
     * Maps Calendar's Sunday-first 1..7 to Monday-first 1..7. Monday, 2, gives (2+5)%7+1 = 1, and
     * Sunday, 1, gives 7.
     */
    fun contains(now: Calendar) = (now.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1 in days

    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.writeIntArray(days.toIntArray())

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<DaysOfWeek> {
        override fun createFromParcel(parcel: Parcel) = DaysOfWeek(parcel.createIntArray()!!.toList())

        override fun newArray(size: Int) = arrayOfNulls<DaysOfWeek?>(size)
    }
}
