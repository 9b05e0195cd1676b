package com.norneno.domain

import basket.Basket
import com.norneno.presentation.feature.personalinfo.view.ProcessOrderView
import com.norneno.presentation.feature.widget.TimeOrderAppWidget
import controller.FoodSoulController
import helpers.OrderManager

/**
 * The app's one component, written by hand: it holds the app-wide objects, and each inject(..)
 * overload sets the @Inject/lateinit fields of one class from them.
 */
class AppComponent(val app: App) {

    val controller = FoodSoulController()

    fun inject(widget: TimeOrderAppWidget) {
        widget.norneNoController = controller
    }

    /** The geocoder's client (address search). */
    val geocoder = FoodSoulController(FoodSoulController.geocoderUrl())

    val basket = Basket()

    fun inject(view: ProcessOrderView) {
        view.basket = basket
        view.norneNoController = controller
        view.orderManager = OrderManager(basket)
    }
}
