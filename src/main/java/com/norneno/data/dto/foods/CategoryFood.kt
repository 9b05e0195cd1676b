package com.norneno.data.dto.foods

import com.google.gson.annotations.SerializedName

/** A menu category with its foods; a category may hold subcategories of its own. */
data class CategoryFood(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("name") val name: String = "",
    @SerializedName("foods") val foods: List<Food>? = null,
    @SerializedName("sub_categories") val subCategories: List<CategoryFood>? = null
)
