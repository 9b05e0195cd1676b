/*
 * Requests the company info from the controller and hands it to the view, both on attach and on
 * each refresh.
 */
package com.norneno.presentation.feature.about.presenter

import callback.RequestCallback
import com.norneno.data.dto.about.About
import contract.AboutView
import controller.FoodSoulController

/** Loads the company info into the ABOUT view, again on each pull to refresh. */
class AboutPresenter(private val view: AboutView, private val controller: FoodSoulController) {

    fun attach() = apply {
        view.setRefreshListener(::load)
        load()
    }

    private fun load() {
        view.showProgress()
        // Progress is hidden on error as well as on success, so a failed load does not leave the
        // spinner showing.
        controller.getAbout(RequestCallback<About>().setOnError { view.hideProgress() }.setOnSuccess {
            view.hideProgress()
            view.showInfo(it, it.phone, it.schedule, it.pickupAddresses)
            view.showPickupAddressesOnMap(it.pickupAddresses)
        })
    }
}
