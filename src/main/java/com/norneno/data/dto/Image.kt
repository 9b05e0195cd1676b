/*
 * Holds an entry's image URLs in three variants (portrait, landscape and original) under their
 * JSON names. Any of them may be null. The class is Parcelable through its companion CREATOR.
 */
package com.norneno.data.dto

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class Image : Parcelable {

    @SerializedName("portrait") var portrait: String? = null
    @SerializedName("landscape") var landscape: String? = null
    @SerializedName("original") var originalImage: String? = null

    override fun writeToParcel(parcel: Parcel, flags: Int) = Unit

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<Image> {
        override fun createFromParcel(parcel: Parcel) = Image()

        override fun newArray(size: Int) = arrayOfNulls<Image?>(size)
    }
}
