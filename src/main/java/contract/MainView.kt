package contract

import basket.Basket
import com.norneno.data.dto.leftmenu.MenuTypeItem

/** The main screen around the sections: the left menu, the bottom bar and which section is current. */
interface MainView {
    fun setCurrentTypeItem(item: MenuTypeItem, forceOpen: Boolean, addToBackStack: Boolean): Boolean
    fun showType(type: MenuTypeItem)
    fun updateBasketCost(cost: Double)
    fun updateLeftMenuItems()
    fun getCurrentType(): MenuTypeItem?
    fun setProfileTitle(title: String?)
    fun setBasket(basket: Basket)
    fun setBottomMenuCollapseListener(listener: (() -> Unit)?)
    fun resetBottomMenu()
}
