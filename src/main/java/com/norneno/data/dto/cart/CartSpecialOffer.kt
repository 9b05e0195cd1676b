/*
 * A basket special offer read from JSON that can be parcelled and cloned. Both of its fields are
 * immutable values.
 */
package com.norneno.data.dto.cart

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * A basket special offer: discountAmount percent off the price of the items it applies to.
 */
data class CartSpecialOffer(
    @SerializedName("discount_amount")
    val discountAmount: Double,
    @SerializedName("show_in_old_price")
    val showInOldPrice: Boolean
) : Parcelable, Cloneable {

    /**
     * Returns a data-class copy, which is complete because both fields are plain values.
     */
    public override fun clone() = copy()

    /**
     * The parcel holds the discount first, then the flag as one byte, 1 for true. createFromParcel
     * reads them back in the same order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDouble(discountAmount)
        parcel.writeByte((if (showInOldPrice) 1 else 0).toByte())
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<CartSpecialOffer> {
        override fun createFromParcel(parcel: Parcel) = CartSpecialOffer(parcel.readDouble(), parcel.readByte() != 0.toByte())

        override fun newArray(size: Int) = arrayOfNulls<CartSpecialOffer?>(size)
    }
}
