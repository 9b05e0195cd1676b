package com.norneno.data.dto.foods

import com.google.gson.annotations.SerializedName as JsonName

/** A menu category with its foods; a category may hold subcategories of its own. */
data class CategoryFood(
    @JsonName("id") val id: Int = 0,
    @JsonName("name") val name: String = "",
    @JsonName("foods") val foods: List<Food>? = null,
    @JsonName("sub_categories") val subCategories: List<CategoryFood>? = null
)
