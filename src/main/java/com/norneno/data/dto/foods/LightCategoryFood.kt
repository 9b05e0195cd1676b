/*
 * Pairs an id and name with a mutable isActive flag, false by default.
 */
package com.norneno.data.dto.foods

data class LightCategoryFood(
    val id : Int,
    val name : String,
    var isActive : Boolean = false
)
