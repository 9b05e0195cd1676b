package com.norneno.data.dto.foods

import com.google.gson.annotations.SerializedName as JsonName

/**
 * Each flag defaults to false when absent from the JSON.
 */
data class FoodOptions(
    @JsonName("recommend") val recommend: Boolean = false,
    @JsonName("hide_cost_if_zero") val hideCostIfZero: Boolean = false,
    @JsonName("only_informing") val onlyInforming: Boolean = false
)
