/*
 * Gson model of a country with its zone, display formats, optional flag, currency, bonus currency
 * and phone format id; Serializable along with its nested cities.
 */
package com.norneno.data.dto.locations

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Country(
    @SerializedName("name")
    val name: String,
    @SerializedName("zone")
    val zone: String,
    @SerializedName("flag")
    val flag: String?,
    @SerializedName("currency")
    val currency: Currency?,
    @SerializedName("bonus")
    val bonusCurrency: BonusCurrency?,
    @SerializedName("formats")
    val format: Format,
    @SerializedName("phone_format_id")
    val phoneFormatId: String?,
    @SerializedName("cities")
    var cityList: ArrayList<City>?
) : Serializable
