package com.norneno.data.dto

import android.os.Parcel
import android.os.Parcelable

class Image : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) = Unit

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<Image> {
        override fun createFromParcel(parcel: Parcel) = Image()

        override fun newArray(size: Int) = arrayOfNulls<Image?>(size)
    }
}
