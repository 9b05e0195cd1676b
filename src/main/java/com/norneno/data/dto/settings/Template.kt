package com.norneno.data.dto.settings

import androidx.annotation.StringRes
import com.NorneNo.NNSakura.R
import com.google.gson.annotations.SerializedName as c_2

/**
 * hintRes must be a string resource id; each template supplies its own.
 */
enum class Template(@StringRes val hintRes: Int) {
    @c_2("bottom_menu")
    MENU_BOTTOM(R.string.developer_template_bottom_menu),
    @c_2("side_menu")
    SIDE_MENU(R.string.developer_template_side_menu)
}
