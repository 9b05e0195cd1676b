package com.norneno.data.dto.settings

import ga.c_2

/**
 * Unlike the other settings classes, discount is a non-nullable Int.
 */
data class ItemsSettings(
    @c_2("discount")
    val discount: Int,
)
