package com.norneno.data.dto.leftmenu

/**
 * The sections of the left menu and the bottom bar; an enum is Serializable, so it travels as an intent extra.
 */
enum class MenuTypeItem {
    MENU,
    ABOUT,
    ABOUT_APP,
    ADDITIONAL,
    BASKET,
    CHAT,
    DEVELOPER_SETTINGS,
    HEADER,
    LOCATION,
    NOTIFICATION,
    ORDER_HISTORY,
    PHONE,
    PROFILE,
    REVIEWS,
    SALE,
    VACANCIES
}
