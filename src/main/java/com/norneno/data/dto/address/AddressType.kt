/*
 * Maps each address category, named in Gson by its lowercase string, to a drawable icon and a
 * string resource for its label.
 */
package com.norneno.data.dto.address

import androidx.annotation.DrawableRes

import com.NorneNo.NNSakura.R

import com.google.gson.annotations.SerializedName

/**
 * Each constant fixes its icon here, while its label comes from descriptionInt below.
 */
enum class AddressType(@DrawableRes val iconRes: Int) {
    @SerializedName("home") HOME(R.drawable.ic_house),
    @SerializedName("work") WORK(R.drawable.ic_case),
    @SerializedName("parents") PARENTS(R.drawable.ic_family),
    @SerializedName("children") CHILDREN(R.drawable.ic_footprint),
    @SerializedName("friends") FRIENDS(R.drawable.ic_party),
    @SerializedName("country_house") COUNTRY_HOUSE(R.drawable.ic_house_tree),
    @SerializedName("hotel") HOTEL(R.drawable.ic_hotel),
    @SerializedName("other") OTHER(R.drawable.ic_mappin);

    /**
     * The when covers every constant with no else, so adding a constant will not compile until it
     * gets a label; CHILDREN uses the kids string.
     */
    val descriptionInt: Int
        get() = when (this) {
            HOME -> R.string.address_type_home
            WORK -> R.string.address_type_work
            PARENTS -> R.string.address_type_parents
            CHILDREN -> R.string.address_type_kids
            FRIENDS -> R.string.address_type_friends
            COUNTRY_HOUSE -> R.string.address_type_country_house
            HOTEL -> R.string.address_type_hotel
            OTHER -> R.string.address_type_other
        }
}
