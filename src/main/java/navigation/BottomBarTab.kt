package navigation

import com.norneno.data.dto.leftmenu.MenuTypeItem

/** The bottom bar's tabs, each showing its section's title. */
enum class BottomBarTab(val type: MenuTypeItem) {
    MENU(MenuTypeItem.MENU),
    SALES(MenuTypeItem.SALE),
    BASKET(MenuTypeItem.BASKET),
    HISTORY(MenuTypeItem.ORDER_HISTORY),
    PROFILE(MenuTypeItem.PROFILE),
    ADDITIONAL(MenuTypeItem.ADDITIONAL),
}
