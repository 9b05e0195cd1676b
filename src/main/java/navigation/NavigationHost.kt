/*
 * Opens the screen of a given menu section on request.
 */
package navigation

import com.norneno.data.dto.leftmenu.MenuTypeItem

interface NavigationHost {
    fun openScreen(type: MenuTypeItem)
}
