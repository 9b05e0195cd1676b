package com.norneno.data.dto.foods

import android.os.Parcel
import android.os.Parcelable

class CartSettings : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) = Unit

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<CartSettings> {
        override fun createFromParcel(parcel: Parcel) = CartSettings()

        override fun newArray(size: Int) = arrayOfNulls<CartSettings?>(size)
    }
}
