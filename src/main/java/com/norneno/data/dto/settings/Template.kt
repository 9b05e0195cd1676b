/*
 * Layout template enum that Gson maps from JSON strings; each value carries a string resource id.
 */
package com.norneno.data.dto.settings

import androidx.annotation.StringRes
import com.NorneNo.NNSakura.R
import com.google.gson.annotations.SerializedName

enum class Template(@StringRes val hintRes: Int) {
    @SerializedName("bottom_menu")
    MENU_BOTTOM(R.string.developer_template_bottom_menu),
    @SerializedName("side_menu")
    SIDE_MENU(R.string.developer_template_side_menu)
}
