/*
 * Left-menu entry fixed to the BASKET type, with a mutable cost starting at zero.
 */
package com.norneno.data.dto.leftmenu

class LeftMenuBasketItem(
    title: String,
    id: Int,
    enabled: Boolean = false
) : MenuItem(MenuTypeItem.BASKET, title, id, enabled) {

    var cost = 0.0
}
