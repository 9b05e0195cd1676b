package com.norneno.data.dto.locations

import com.google.gson.annotations.SerializedName as JsonName
import java.io.Serializable

/**
 * format is the only required nested object; currency, bonus and cityList are nullable.
 */
data class Country(
    @JsonName("name")
    val name: String,
    @JsonName("zone")
    val zone: String,
    @JsonName("flag")
    val flag: String?,
    @JsonName("currency")
    val currency: Currency?,
    @JsonName("bonus")
    val bonusCurrency: BonusCurrency?,
    @JsonName("formats")
    val format: Format,
    @JsonName("phone_format_id")
    val phoneFormatId: String?,
    @JsonName("cities")
    var cityList: ArrayList<City>?
) : Serializable
