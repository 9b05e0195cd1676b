/*
 * MenuPresenter drives the menu screen through this interface. Its implementation must also be an
 * Android View, because the presenter casts it to one for its context and its router. Data arrives
 * as categories with their foods, plus the labels, the special offers and the basket. The view
 * reports refresh, basket, delivery info and pickup or delivery events through the listeners set
 * here.
 */
package com.norneno.presentation.feature.menu.view

import adapters.MenuAdapter
import basket.Basket
import com.norneno.data.dto.foods.CategoryFood
import com.norneno.data.dto.foods.Food
import com.norneno.data.dto.foods.Label
import com.norneno.data.dto.foods.Macros
import com.norneno.presentation.base.view.PickupDeliverySwitcherView
import com.norneno.presentation.base.view.toolbar.FSToolbar
import com.norneno.presentation.feature.modifiers.view.HeaderMacrosView
import favorites.FavoriteRepository
import offers.SpecialOfferAdapter

/** What the menu's presenter asks of the menu screen. */
interface MenuView {
    val toolbar: FSToolbar
    fun setMenuData(menuAdapter: MenuAdapter?, categories: List<CategoryFood>)
    fun notifyAdapters()
    fun setSpecialOffers(adapter: SpecialOfferAdapter)
    fun hideRefresh()
    fun setRefreshListener(listener: (() -> Unit)?)
    fun showContent()
    fun clear()
    fun setSearchExpanded(expanded: Boolean)
    fun refreshPickupSwitcher()
    fun setDeliveryInfoListener(listener: (() -> Unit)?)
    fun updateViewVisibility()
    fun showError()
    fun bindFoodData(
        listener: FoodItemView.FoodItemListener,
        categories: List<CategoryFood>,
        favoriteRepository: FavoriteRepository,
        basket: Basket
    )
    fun setLabels(labels: List<Label>?)
    fun clearMenuSelection()
    fun isMenuEmpty(): Boolean
    /**
     * MenuPresenter's full redraw passes true, false, null and null, which means no scrolling back
     * to a previous product.
     */
    fun updateMenuItems(
        categories: List<CategoryFood>,
        isFound: Boolean,
        isScrollingToPreviousProduct: Boolean,
        previousProduct: Food?,
        previousProductPosition: Int?
    )
    fun createHeaderMenuView(): HeaderMenuView
    fun createHeaderMacros(macros: Macros): HeaderMacrosView
    /**
     * The Boolean tells whether the mode actually changed; the presenter redraws the menu only
     * when it is true.
     */
    fun setPickupDeliveryListener(listener: ((PickupDeliverySwitcherView.DeliveryMode, Boolean) -> Unit)?)
    fun setBasket(basket: Basket)
    fun setBasketClickListener(listener: (() -> Unit)?)
    /**
     * Paired with hideRefresh: the presenter sets it when a load starts and hides it on both
     * success and error.
     */
    fun setRefresh(isRefreshing: Boolean)
    fun resetRefresh()
    fun isSearchShown(): Boolean
}
