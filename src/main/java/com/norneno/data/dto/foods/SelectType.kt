package com.norneno.data.dto.foods

import com.google.gson.annotations.SerializedName as c_2

/**
 * Each constant pairs with the lowercase string in its c_2 annotation.
 */
enum class SelectType {
    @c_2("all_unlimited")
    ALL_UNLIMITED,
    @c_2("all_one")
    ALL_ONE,
    @c_2("one_unlimited")
    ONE_UNLIMITED,
    @c_2("one_one")
    ONE_ONE
}
