/*
 * The two genders that Gson reads from the strings male and female.
 */
package com.norneno.data.dto

import com.google.gson.annotations.SerializedName

enum class Gender {
    @SerializedName("male") MALE,
    @SerializedName("female") FEMALE
}
