/*
 * Gson-mapped special-offer flags; nullable, so a missing JSON key arrives as null.
 */
package com.norneno.data.dto.settings

import com.google.gson.annotations.SerializedName

data class SpecialOfferOptions(
    @SerializedName("separate_section")
    val offersAsSeparateSection: Boolean?,
    @SerializedName("title_in_catalog")
    val showTitleMenu: Boolean?
)
