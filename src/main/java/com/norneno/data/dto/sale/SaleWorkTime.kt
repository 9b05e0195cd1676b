/*
 * Tells whether a Calendar's time of day falls inside a daily from–to window, and parcels the two
 * strings.
 */
package com.norneno.data.dto.sale

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.util.Calendar

/**
 * A daily period, "HH:mm" to "HH:mm"; a period whose end is before its start runs past midnight.
 */
data class SaleWorkTime(
    @SerializedName("from") val from: String,
    @SerializedName("to") val to: String
) : Parcelable {

    fun contains(now: Calendar): Boolean {
        // Minutes since midnight: 13:45 gives 825.
        val minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE)
        val start = minutes(from)
        val end = minutes(to)
        // The start is included and the end excluded. For 22:00–02:00, start is 1320 and end is
        // 120, so 23:30 (1410) and 01:00 (60) both match. Equal start and end match no time.
        return if (start <= end) minute in start until end else minute >= start || minute < end
    }

    /**
     * Hours come from before the colon and minutes from after it: 09:05 gives 545.
     */
    private fun minutes(time: String) = time.substringBefore(':').toInt() * 60 + time.substringAfter(':').toInt()

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // createFromParcel reads from and then to, the order they are written here.
        parcel.writeString(from)
        parcel.writeString(to)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<SaleWorkTime> {
        override fun createFromParcel(parcel: Parcel) = SaleWorkTime(parcel.readString()!!, parcel.readString()!!)

        override fun newArray(size: Int) = arrayOfNulls<SaleWorkTime?>(size)
    }
}
