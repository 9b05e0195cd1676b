package com.norneno.presentation.feature.aboutApp

import callback.RequestCallback
import com.norneno.data.ws.response.DocumentsResponse
import controller.FoodSoulController
import contract.AboutAppContract

/** Loads the requisites and documents into the ABOUT_APP view, again on each pull to refresh. */
class AboutAppPresenter(private val view: AboutAppContract, private val controller: FoodSoulController) {

    fun attach() = apply {
        view.setOnRefreshListener(::load)
        load()
    }

    private fun load() {
        view.showProgress()
        controller.getDocuments(RequestCallback<DocumentsResponse>().setOnError { view.hideProgress() }.setOnSuccess {
            view.hideProgress()
            view.showDocuments(it)
        })
    }
}
