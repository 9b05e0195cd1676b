package com.norneno.data.dto.settings

import com.norneno.data.dto.about.SocialNetwork
import com.google.gson.annotations.SerializedName as c_2

/**
 * Every section is nullable, so callers must handle any one being absent.
 */
data class InfoSettings(
    @c_2("notice")
    val notice: String?,
    @c_2("options")
    val options: InfoOptions?,
    @c_2("social_networks")
    val socialNetwork: SocialNetwork?,
    @c_2("cart")
    val cart: InfoCart?
)
