package com.norneno.data.dto.foods

import com.google.gson.annotations.SerializedName as c_2

open class Macros : BaseFoodItem() {

    @c_2("calories")
    var calories : String? = null

    @c_2("fats")
    var fats : String? = null

    @c_2("proteins")
    var proteins : String? = null

    @c_2("carbohydrates")
    var carbohydrates : String? = null

    val macros : Macros get() = this

    /**
     * True when any value is non-empty and not zero, checked proteins, fats, carbohydrates, then
     * calories. A non-numeric value throws NumberFormatException once reached.
     */
    fun ifMacros(): Boolean {
        if (!proteins.isNullOrEmpty() && proteins?.toDouble() != 0.0) return true
        if (!fats.isNullOrEmpty() && fats?.toDouble() != 0.0) return true
        if (!carbohydrates.isNullOrEmpty() && carbohydrates?.toDouble() != 0.0) return true
        if (!calories.isNullOrEmpty() && calories?.toDouble() != 0.0) return true

        return false
    }

    /**
     * Every field is overwritten, so omitted arguments become null. Returns this for chaining.
     */
    fun setParams(
        proteins: String? = null,
        fats: String? = null,
        carbohydrates: String? = null,
        calories: String? = null,
    ): Macros {
        this.proteins = proteins
        this.fats = fats
        this.carbohydrates = carbohydrates
        this.calories = calories
        return this
    }
}
