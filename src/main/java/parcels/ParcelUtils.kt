/*
 * Puts a nullable Date and a SparseIntArray on a Parcel; the reads must follow the same order as
 * the writes.
 */
package parcels

import android.os.Parcel
import android.util.SparseIntArray
import java.util.Date

object ParcelUtils {

    fun writeDate(parcel: Parcel, date: Date?) = parcel.writeValue(date?.time)

    fun readDate(parcel: Parcel): Date? = (parcel.readValue(null) as Long?)?.let(::Date)

    fun writeSparseIntArray(parcel: Parcel, array: SparseIntArray) {
        // The count goes first so the reader knows how many key-value pairs follow.
        parcel.writeInt(array.size())
        for (i in 0 until array.size()) {
            parcel.writeInt(array.keyAt(i))
            parcel.writeInt(array.valueAt(i))
        }
    }

    fun readSparseIntArray(parcel: Parcel) = SparseIntArray().apply {
        repeat(parcel.readInt()) { put(parcel.readInt(), parcel.readInt()) }
    }
}
