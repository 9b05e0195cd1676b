/*
 * Holds four nutrition values as nullable strings that Gson maps from the calories, fats, proteins
 * and carbohydrates keys, on top of BaseFoodItem. setParams fills all four in one chained call,
 * and ifMacros reports whether any of them holds a nonzero number.
 */
package com.norneno.data.dto.foods

import com.google.gson.annotations.SerializedName

open class Macros : BaseFoodItem() {

    @SerializedName("calories")
    var calories : String? = null

    @SerializedName("fats")
    var fats : String? = null

    @SerializedName("proteins")
    var proteins : String? = null

    @SerializedName("carbohydrates")
    var carbohydrates : String? = null

    val macros : Macros get() = this

    fun ifMacros(): Boolean {
        if (!proteins.isNullOrEmpty() && proteins?.toDouble() != 0.0) return true
        if (!fats.isNullOrEmpty() && fats?.toDouble() != 0.0) return true
        if (!carbohydrates.isNullOrEmpty() && carbohydrates?.toDouble() != 0.0) return true
        if (!calories.isNullOrEmpty() && calories?.toDouble() != 0.0) return true

        return false
    }

    fun setParams(
        proteins: String? = null,
        fats: String? = null,
        carbohydrates: String? = null,
        calories: String? = null,
    ): Macros {
        // Every field is overwritten, so an omitted argument clears that value to null.
        this.proteins = proteins
        this.fats = fats
        this.carbohydrates = carbohydrates
        this.calories = calories
        return this
    }
}
