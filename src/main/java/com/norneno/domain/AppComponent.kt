package com.norneno.domain

import basket.Basket
import com.norneno.presentation.feature.menu.presenter.MenuPresenter
import com.norneno.presentation.feature.widget.TimeOrderAppWidget
import controller.FoodSoulController
import favorites.FavoriteRepository

/**
 * The app's one component, written by hand: it holds the app-wide objects, and each inject(..)
 * overload sets the @Inject/lateinit fields of one class from them.
 */
class AppComponent(val app: App) {

    val controller = FoodSoulController()

    val basket = Basket()

    val favorites = FavoriteRepository()

    fun inject(x: MenuPresenter) {
        x.controller = controller
        x.basket = basket
        x.favorites = favorites
    }

    fun inject(widget: TimeOrderAppWidget) {
        widget.norneNoController = controller
    }

    /** The geocoder's client (address search). */
    val geocoder = FoodSoulController(FoodSoulController.geocoderUrl())
}
