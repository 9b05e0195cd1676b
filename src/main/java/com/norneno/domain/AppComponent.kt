package com.norneno.domain

import basket.Basket
import com.norneno.presentation.feature.widget.TimeOrderAppWidget
import controller.FoodSoulController

/**
 * The app's one component, written by hand: it holds the app-wide objects, and each inject(..)
 * overload sets the @Inject/lateinit fields of one class from them.
 */
class AppComponent(val app: App) {

    val controller = FoodSoulController()

    val basket = Basket()

    fun inject(widget: TimeOrderAppWidget) {
        widget.norneNoController = controller
    }
}
