/*
 * Gson-mapped catalog display options; every field is nullable, and the image ratio stays an
 * unparsed string.
 */
package com.norneno.data.dto.settings

import com.google.gson.annotations.SerializedName

data class ThemeSettingCatalog (
    @SerializedName("items_in_two_columns")
    val itemsInTwoColumns: Boolean?,
    @SerializedName("horizontal_categories")
    val horizontalCategories: Boolean?,
    @SerializedName("items_image_ratio")
    val itemsImageRatio: String?
)
