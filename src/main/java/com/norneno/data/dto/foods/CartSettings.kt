/*
 * Cart settings from JSON with a single flag, modifiersMultiplier, which defaults to false. The
 * class can be parcelled.
 */
package com.norneno.data.dto.foods

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * modifiersMultiplier: the modifiers' price is counted once per item (true) or once per line.
 */
class CartSettings(
    @SerializedName("modifiers_multiplier") val modifiersMultiplier: Boolean = false
) : Parcelable {

    /**
     * The flag is written as one byte, 1 or 0. createFromParcel reads any nonzero byte back as
     * true.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeByte(if (modifiersMultiplier) 1 else 0)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<CartSettings> {
        override fun createFromParcel(parcel: Parcel) = CartSettings(parcel.readByte() != 0.toByte())

        override fun newArray(size: Int) = arrayOfNulls<CartSettings?>(size)
    }
}
