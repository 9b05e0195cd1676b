/*
 * One left-menu entry; its title and enabled flag can change after creation.
 */
package com.norneno.data.dto.leftmenu

open class MenuItem(
    val type: MenuTypeItem,
    var title: String,
    val id: Int,
    var enabled: Boolean = false
)
