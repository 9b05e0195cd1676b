package com.norneno.data.dto.settings

import com.norneno.data.dto.ActivityField
import com.google.gson.annotations.SerializedName as c_2

/**
 * defaultImage, backgroundImage, logoImage, radiusBlur and boldTextSideMenu are declared non-null;
 * every other field is nullable, so readers need fallbacks when it is absent.
 */
data class ThemeSettings(
    @c_2("default_image")
    val defaultImage: String,
    @c_2("background_image")
    val backgroundImage: String,
    @c_2("field_of_activity")
    val fieldOfActivity: ActivityField?,
    @c_2("side_menu_icons_and_titles_bold")
    val boldTextSideMenu: Boolean,
    @c_2("color_scheme")
    val colorScheme: ColorScheme?,
    @c_2("radius_blur")
    val radiusBlur: Int,
    @c_2("logo")
    val logoImage: String,
    @c_2("name")
    val themeName: String?,
    @c_2("auto_change")
    val autoChangeTheme: Boolean?,
    @c_2("template")
    val template: Template?,
    @c_2("bottom_menu_icons_and_titles_bold")
    val bottomMenuBold: Boolean?,
    @c_2("bottom_menu_titles_show")
    val bottomMenuShowTitles: Boolean?,
    @c_2("catalog")
    val catalog: ThemeSettingCatalog?
)
