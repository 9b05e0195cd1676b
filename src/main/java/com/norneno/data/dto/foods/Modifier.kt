/*
 * Represents a food modifier that Gson fills with an id, name, cost and vendor code. It extends
 * Macros, so it also carries nutrition fields and an item count inherited from its base. Modifiers
 * can be parceled, cloned, compared and described as numbered text lines. getCalculatedPrice
 * lowers cost by the percentage discounts of the given parameter's special offers that show in the
 * old price.
 */
package com.norneno.data.dto.foods

import android.os.Parcel
import android.os.Parcelable
import com.norneno.data.dto.cart.CartSpecialOffer
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import extensions.CostFormatter

data class Modifier(
    @SerializedName("id")
    val id: Int = 0,

    @SerializedName("name")
    val name: String = "",

    @SerializedName("cost")
    val cost: Double = 0.0,

    @SerializedName("vendor_code")
    val vendorCode: String? = null
) : Macros(), Cloneable, Parcelable, Serializable {

    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readDouble(),
        parcel.readString()
    ) {
        // The count is read last to match writeToParcel, which writes it after the four
        // constructor fields; the Macros fields are not parceled.
        setItemCount(parcel.readInt())
    }

    fun getCalculatedPrice(parameter: FoodParameter, isPreview: Boolean = false): Double {
        if (isPreview) return cost

        // Each offer is a percentage of cost: with cost 200 and offers of 10 and 5, offerSum is 20
        // + 10 = 30, and CostFormatter.round is applied before subtracting.
        val offerSum = parameter.specialOffers
            .filter(CartSpecialOffer::showInOldPrice)
            .sumOf { cost * it.discountAmount / 100 }

        val offerPrice = cost - CostFormatter.round(offerSum)

        // Discounts summing above 100 percent would give a negative price, so the result is
        // floored at 0.0.
        return if (offerPrice < 0) {
            0.0
        } else {
            offerPrice
        }
    }

    val calculatedOldPrice: Double
        get() = cost

    /**
     * Looser than equals, because it ignores cost, count and vendor code.
     */
    fun sameWithModifier(modifier: Modifier): Boolean {
        return modifier.id == id && modifier.name == name
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeDouble(cost)
        parcel.writeString(vendorCode)
        parcel.writeInt(count)
    }

    public override fun clone(): Modifier {
        return super.clone() as Modifier
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Count takes part, so modifiers that differ only in quantity are unequal; hashCode uses the
     * same five fields.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (javaClass != other?.javaClass) {
            return false
        }
        other as Modifier
        if (id != other.id) {
            return false
        }
        if (name != other.name) {
            return false
        }
        if (cost != other.cost) {
            return false
        }
        if (count != other.count) {
            return false
        }
        if (vendorCode != other.vendorCode) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        var result = id
        result = 31 * result + name.hashCode()
        result = 31 * result + cost.hashCode()
        result = 31 * result + count
        result = 31 * result + (vendorCode?.hashCode() ?: 0)
        return result
    }

    /**
     * For index 2, name Cheese and count 3, this yields "2. Cheese * 3"; a count of 1 or less
     * drops the suffix.
     */
    fun modifierDescription(index: Int) : String {
        val s = "$index. $name"
        return if(count > 1){
            "$s * $count"
        } else s
    }

    companion object CREATOR : Parcelable.Creator<Modifier> {
        override fun createFromParcel(parcel: Parcel): Modifier {
            return Modifier(parcel)
        }

        override fun newArray(size: Int): Array<Modifier?> {
            return arrayOfNulls(size)
        }
    }
}
