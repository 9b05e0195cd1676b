package com.norneno.data.dto.settings

import com.google.gson.annotations.SerializedName as c_2

/**
 * Both flags are nullable; callers pick the default when a value is absent.
 */
data class SpecialOfferOptions(
    @c_2("separate_section")
    val offersAsSeparateSection: Boolean?,
    @c_2("title_in_catalog")
    val showTitleMenu: Boolean?
)
