/*
 * Holds a colored tag from JSON with an id, a name, and text and background colors stored as hex
 * strings without the leading '#'. getTextColorInt and getBgColorInt add the prefix and turn the
 * colors into Android color ints. Parcel writing and reading keep the same field order.
 */
package com.norneno.data.dto.foods

import android.graphics.Color
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Label(

    @SerializedName("id")
    val id: Int,

    @SerializedName("name")
    val name: String,

    @SerializedName("text_color")
    private val textColor: String,

    @SerializedName("background_color")
    private val bgColor: String

) : Serializable, Parcelable, Cloneable {

    /**
     * If the text color cannot be parsed, this falls back to white instead of throwing.
     */
    fun getTextColorInt(): Int = try {
        Color.parseColor("#$textColor")
    } catch (exception: IllegalArgumentException) {
        Color.parseColor("#FFFFFF")
    }

    fun getBgColorInt(): Int = Color.parseColor("#$bgColor")

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeString(textColor)
        parcel.writeString(bgColor)
    }

    public override fun clone() = super.clone() as Label

    /**
     * Reads the fields in the order writeToParcel writes them. A null string becomes an empty
     * string, so the non-null properties always hold a value.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString().orEmpty(),
        parcel.readString().orEmpty(),
        parcel.readString().orEmpty()
    )

    companion object CREATOR : Parcelable.Creator<Label> {
        override fun createFromParcel(parcel: Parcel) = Label(parcel)

        override fun newArray(size: Int) = arrayOfNulls<Label?>(size)
    }
}
