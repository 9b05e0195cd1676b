/*
 * Holds one group of food modifiers and whether the group is required. It copies itself with each
 * modifier cloned, and passes through Android's Parcel as a Parcelable.
 */
package com.norneno.data.dto.foods

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * A group of modifiers of a food parameter; each clone holds its own modifier copies and counts.
 */
data class CategoryModifiers(
    @SerializedName("required")
    val isRequired: Boolean = false,
    @SerializedName("modifiers")
    var modifiers: List<Modifier>? = null
) : Parcelable, Cloneable {

    /**
     * copy keeps isRequired and swaps in a new list holding each modifier's clone(); a null list
     * stays null.
     */
    public override fun clone(): CategoryModifiers = copy(modifiers = modifiers?.map(Modifier::clone))

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // isRequired goes in as one byte, 1 or 0. createFromParcel reads the byte and then the
        // list, in the same order they are written here.
        parcel.writeByte((if (isRequired) 1 else 0).toByte())
        parcel.writeTypedList(modifiers)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<CategoryModifiers> {
        override fun createFromParcel(parcel: Parcel) =
            CategoryModifiers(parcel.readByte() != 0.toByte(), parcel.createTypedArrayList(Modifier))

        override fun newArray(size: Int) = arrayOfNulls<CategoryModifiers?>(size)
    }
}
