/*
 * attach must run first, because it injects the controller, the basket and the favourites before
 * wiring the view and starting the first load. Each successful load is saved to BranchDataStore
 * and then pushed into the view through a new MenuAdapter, the food bindings, the labels and the
 * special offers. A pickup or delivery switch redraws from that saved data without a new request.
 * Food cards report back through FoodItemListener: counter taps change the basket and refresh the
 * adapters, and favourite taps go to the repository.
 */
package com.norneno.presentation.feature.menu.presenter

import adapters.MenuAdapter
import android.app.AlertDialog
import android.view.View
import basket.Basket
import branch.BranchData
import branch.BranchDataStore
import callback.RequestCallback
import com.norneno.data.dto.foods.Food
import com.norneno.data.dto.foods.Macros
import com.norneno.domain.App
import com.norneno.presentation.base.view.PickupDeliverySwitcherView.DeliveryMode
import com.norneno.presentation.feature.menu.view.FoodItemView
import com.norneno.presentation.feature.menu.view.MenuView
import controller.FoodSoulController
import favorites.FavoriteRepository
import extensions.router
import offers.SpecialOfferAdapter
import preferences.AppFlags
import navigation.Screens

/** Loads the menu from the backend into the menu screen and keeps the basket and favourites. */
class MenuPresenter(private val view: MenuView) : FoodItemView.FoodItemListener {

    /**
     * Filled by inject in attach; any use before attach throws
     * UninitializedPropertyAccessException.
     */
    lateinit var controller: FoodSoulController
    lateinit var basket: Basket
    lateinit var favorites: FavoriteRepository

    /**
     * The MenuView must also be an Android View, or this cast and the router lookup at the basket
     * click throw.
     */
    private val context get() = (view as View).context

    fun attach() {
        App.instance().component().inject(this)
        view.setRefreshListener { load() }
        view.setBasketClickListener { (view as View).router().navigate(Screens.basket()) }
        view.setDeliveryInfoListener { AlertDialog.Builder(context).setView(view.createHeaderMenuView()).show() }
        view.setPickupDeliveryListener { mode, changed ->
            AppFlags.flags.isDelivery = mode == DeliveryMode.DELIVERY
            view.refreshPickupSwitcher()
            // Only a real change of mode redraws, and only once a load has saved data; before that
            // the store gives nothing and the menu stays as it is.
            if (changed) BranchDataStore.getBranchData()?.let { show(it) }
        }
        view.setBasket(basket)
        load()
    }

    fun load() {
        view.setRefresh(true)
        // On failure the refresh indicator stops and the view shows its error state; on success
        // show also stops it.
        controller.getMenu(RequestCallback<BranchData>().setShowErrors(false).setOnSuccess(::show).setOnError {
            view.hideRefresh()
            view.showError()
        })
    }

    private fun show(data: BranchData) {
        // Saved before drawing so a later mode switch can redraw this same data.
        BranchDataStore.save(data)
        // Each show builds a fresh adapter with a new header view, so a reload or a mode switch
        // replaces the whole list.
        view.setMenuData(MenuAdapter(view.createHeaderMenuView(), this, favorites, basket), data.categories)
        view.bindFoodData(this, data.categories, favorites, basket)
        view.updateMenuItems(data.categories, true, false, null, null)
        view.setLabels(data.labels)
        view.setSpecialOffers(SpecialOfferAdapter(data.specialOffers))
        view.showContent()
        view.hideRefresh()
    }

    private fun changeCount(food: Food?, add: Boolean) {
        food ?: return
        if (add) basket.add(food) else basket.remove(food)
        // The card's count is read back from the basket for the chosen parameter, so it shows the
        // basket's count rather than a local tally.
        food.parameterCount = basket.countFor(food.chosenParameterId)
        view.setBasket(basket)
        view.notifyAdapters()
    }

    override fun onCounterPlus(food: Food?) = changeCount(food, true)

    override fun onCounterMinus(food: Food?) = changeCount(food, false)

    /** The app has no food card to open. */
    override fun onItemClicked(food: Food?, index: Int) = Unit

    /** The app has no modifiers screen to open. */
    override fun onModifierClicked(food: Food?) = Unit

    override fun onMacrosClicked(macros: Macros?) {
        // Without macros no dialog opens.
        macros ?: return
        AlertDialog.Builder(context).setView(view.createHeaderMacros(macros)).show()
    }

    override fun addFavourite(food: Food) = favorites.add(food)

    override fun removeFavourite(foodId: Int) = favorites.remove(foodId)
}
