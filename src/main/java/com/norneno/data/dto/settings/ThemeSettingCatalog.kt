package com.norneno.data.dto.settings

import com.google.gson.annotations.SerializedName as c_2

/**
 * All fields are nullable; itemsImageRatio is kept as an unparsed String.
 */
data class ThemeSettingCatalog (
    @c_2("items_in_two_columns")
    val itemsInTwoColumns: Boolean?,
    @c_2("horizontal_categories")
    val horizontalCategories: Boolean?,
    @c_2("items_image_ratio")
    val itemsImageRatio: String?
)
