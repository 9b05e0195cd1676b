/*
 * Holds one menu food item parsed from JSON through Gson and passed between Android components as
 * a Parcelable, and tracks which of its parameters is selected and how many of each are counted.
 * The selected parameter is kept as a position in parameters, clamped on every read. Counts live
 * in parameterCountArray, keyed by the selected parameter's id, so inc, dec and parameterCount
 * always act on whichever parameter is currently chosen. The Parcel constructor reads fields in
 * exactly the order writeToParcel writes them, including the base-class fields after the
 * constructor-listed ones.
 */
package com.norneno.data.dto.foods

import android.os.Parcel
import android.os.Parcelable
import android.util.SparseIntArray

import com.norneno.data.dto.BaseNomenclature
import com.norneno.data.dto.Image
import com.norneno.data.dto.bonuses.BonusItem
import com.norneno.data.dto.sale.SaleWorkTime

import com.google.gson.annotations.SerializedName

import parcels.ParcelUtils

import items.UniqueParameterItem

data class Food(
    var index: Int = 0,
    @SerializedName("id") var id: Int = 0,
    @SerializedName("name") var name: String = "",
    @SerializedName("parameters") var parameters: MutableList<FoodParameter>? = null,
    @SerializedName("category_id") var categoryId: Int = 0,
    @SerializedName("description") val description: String = "",
    @SerializedName("options") val options: FoodOptions? = null,
    @SerializedName("popular_sort") val popularSort: Int = 0,
    @SerializedName("images") var image: Image? = null,
    @SerializedName("labels_ids") var labelsId: List<Int>? = null,
    @SerializedName("cart_settings") val cartSettings: CartSettings? = null,
    @SerializedName("bonuses_settings") val bonuses: BonusItem? = null,
    @SerializedName("published") private val published: Boolean = true
) : BaseNomenclature(), Parcelable, UniqueParameterItem, Cloneable {
    /**
     * Filled from the parcel or set by callers; Gson does not map it, having no SerializedName.
     */
    var labels: List<Label> = mutableListOf()
    /**
     * Maps parameter id to count; a missing id reads as 0, which the count accessors rely on.
     */
    var parameterCountArray = SparseIntArray()
    var modifierCount = 0
    var chosenParameterPosition = 0

    val chosenParameterId: Int
        get() = chosenParameter.parameterId

    /**
     * Only options.recommend survives parcelling, so hideCostIfZero and onlyInforming come back
     * false; a null labelsId comes back as an empty list.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.createTypedArrayList(FoodParameter),
        parcel.readInt(),
        parcel.readString() ?: "",
        FoodOptions(recommend = parcel.readByte() != 0.toByte()),
        parcel.readInt(),
        parcel.readParcelable(Image::class.java.classLoader),
        parcel.createIntArray()?.toList(),
        parcel.readParcelable(CartSettings::class.java.classLoader),
        parcel.readParcelable(BonusItem::class.java.classLoader),
        parcel.readByte() != 0.toByte()
    ) {
        // These base-class fields are read only after the primary constructor runs, matching their
        // place after published in writeToParcel.
        dateAvailable = ParcelUtils.readDate(parcel)
        dateExpiration = ParcelUtils.readDate(parcel)
        daysOfWeek = parcel.readParcelable(DaysOfWeek::class.java.classLoader)
        timePeriod = parcel.readParcelable(SaleWorkTime::class.java.classLoader)
        hideForDistrictsIds = parcel.createIntArray()?.toList()
        hideForPickupsIds = parcel.createIntArray()?.toList()
        modifierCount = parcel.readInt()
        labels = parcel.createTypedArrayList(Label) ?: ArrayList()
        chosenParameterPosition = parcel.readInt()
        parameterCountArray = ParcelUtils.readSparseIntArray(parcel)
    }

    /**
     * Reads and writes the count for the chosen parameter only; switching chosenParameterPosition
     * switches which count is seen.
     */
    var parameterCount: Int
        get() = parameterCountArray[chosenParameterId]
        set(count) {
            parameterCountArray.put(chosenParameterId, count)
        }

    /**
     * Needs a non-null, non-empty parameters list: with an empty list the clamp gives index -1 and
     * the read fails.
     */
    var chosenParameter: FoodParameter
        get() {
            // Clamp the stored position to a valid index before reading
            if (chosenParameterPosition < 0) chosenParameterPosition = 0
            // For example, position 5 with 3 parameters becomes 2, and that clamped value is
            // stored back.
            if (chosenParameterPosition >= parameters!!.size) chosenParameterPosition =
                parameters!!.size - 1
            return parameters!![chosenParameterPosition]
        }
        set(value) {
            val pos = parameters!!.indexOf(value)
            // An unknown parameter leaves the position unchanged.
            if (pos >= 0) chosenParameterPosition = pos
        }

    fun decParameterCount() {
        val count = parameterCountArray[chosenParameterId]
        // Counts never drop below zero; decrementing at 0 does nothing.
        if (count > 0) {
            parameterCountArray.put(chosenParameterId, count - 1)
        }
    }

    fun incParameterCount() {
        val count = parameterCountArray[chosenParameterId]
        parameterCountArray.put(chosenParameterId, count + 1)
    }

    fun isChosenParameterWithModifiers(): Boolean {
        val p = chosenParameter

        return p.modifiersCount > 0
    }

    fun isHasMoreOneParameters(): Boolean {
        // A null list counts as zero parameters.
        return (if (parameters == null) 0 else parameters!!.size) > 1
    }

    val isOnlyInforming: Boolean
        get() = options?.onlyInforming ?: false

    fun isAnyParameterHaveModifier(): Boolean {
        if (parameters != null && parameters!!.isNotEmpty()) {
            parameters!!.forEach {
                if (it.isHaveModifiers) {
                    return true
                }
            }
        }
        return false
    }

    override val uniqueParameter: Int
        get() = id

    /**
     * An unpublished item is hidden regardless of the base-class visibility check.
     */
    fun isPublished() = if(!published) false else isItVisible()

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeInt(index)
        writeInt(id)
        writeString(name)
        writeTypedList(parameters)
        writeInt(categoryId)
        writeString(description)
        writeByte((if (options?.recommend == true) 1 else 0).toByte())
        writeInt(popularSort)
        writeParcelable(image, flags)
        // Writes an empty array for a null labelsId so the reader always finds an array.
        labelsId?.let { writeIntArray(it.toIntArray()) } ?: writeIntArray(intArrayOf())
        writeParcelable(cartSettings, flags)
        writeParcelable(bonuses, flags)
        writeByte((if (published) 1 else 0).toByte())
        ParcelUtils.writeDate(parcel, dateAvailable)
        ParcelUtils.writeDate(parcel, dateExpiration)
        writeParcelable(daysOfWeek, flags)
        writeParcelable(timePeriod, flags)
        writeIntArray(hideForDistrictsIds?.toIntArray())
        writeIntArray(hideForPickupsIds?.toIntArray())
        writeInt(modifierCount)
        writeTypedList(labels)
        writeInt(chosenParameterPosition)
        ParcelUtils.writeSparseIntArray(parcel, parameterCountArray)
        // Makes the with block return Unit, as the override requires.
        Unit
    }

    override fun describeContents() = 0

    /**
     * The shallow copy from super.clone shares parameterCountArray and labels with the original;
     * only parameters gets fresh clones.
     */
    public override fun clone(): Food {
        val copy = super.clone() as Food
        if (parameters != null) {
            val paramCopy = ArrayList<FoodParameter>(parameters!!.size)

            for (parameter in parameters!!) {
                paramCopy.add(parameter.clone())
            }

            copy.parameters = paramCopy
        }
        // Finds the cloned parameter in the copy's list by indexOf; if none matches, the copy
        // keeps the original position.
        copy.chosenParameter = chosenParameter.clone()
        return copy
    }

    fun clearParameterCount() {
        parameterCountArray.clear()
    }

    /**
     * Named CREATOR so the Parcelable framework finds it as the class's static creator.
     */
    companion object CREATOR : Parcelable.Creator<Food> {
        override fun createFromParcel(parcel: Parcel): Food {
            return Food(parcel)
        }

        override fun newArray(size: Int): Array<Food?> {
            return arrayOfNulls(size)
        }
    }
}
