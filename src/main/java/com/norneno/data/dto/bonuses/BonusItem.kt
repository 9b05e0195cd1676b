/*
 * A Parcelable type with no fields whose CREATOR builds a new BonusItem for each read.
 */
package com.norneno.data.dto.bonuses

import android.os.Parcel
import android.os.Parcelable

class BonusItem : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) = Unit

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<BonusItem> {
        override fun createFromParcel(parcel: Parcel) = BonusItem()

        override fun newArray(size: Int) = arrayOfNulls<BonusItem?>(size)
    }
}
