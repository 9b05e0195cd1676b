package com.norneno.presentation.feature.search.presenter

import callback.RequestCallback
import com.google.gson.JsonArray
import com.norneno.data.dto.geolocation.GeoAddress
import com.norneno.data.dto.geolocation.GeoSettings
import com.norneno.presentation.base.navigation.FSResultHandler
import com.norneno.presentation.feature.search.view.SearchLocationView
import controller.FoodSoulController
import extensions.router
import preferences.UserStore

/**
 * LOCATION: the typed address goes to the geocoder, whose answer is read into [GeoAddress]es by the
 * backend's geocoder description; a picked address is kept as the delivery address and goes back to
 * the opener ([RESULT_KEY]).
 */
class SearchLocationPresenter(
    private val view: SearchLocationView,
    private val controller: FoodSoulController,
    private val geocoder: FoodSoulController
) {
    private var settings: GeoSettings? = null

    fun attach() = apply {
        view.bindSearchView()
        view.setTextListener(::search)
        view.setSelectListener(::select)
        // Closed, the search leaves the section.
        view.setExpandListener { expanded -> if (!expanded) view.router().back() }
        view.setSearchExpanded(true)
        controller.getGeoSettings(RequestCallback<GeoSettings>().setOnSuccess { settings = it })
    }

    private fun search(query: String) {
        val settings = settings ?: return
        geocoder.searchAddress(query, settings.fields?.constants, RequestCallback<JsonArray>().setOnSuccess { answer ->
            view.showResults(query, answer.map { GeoAddress.newInstance().apply { build(settings.response, it) } })
        })
    }

    private fun select(address: GeoAddress) {
        UserStore.save(UserStore.current().apply { this.address = address.toAddress() })
        FSResultHandler.dispatchResult(RESULT_KEY, address)
        view.router().back()
        FSResultHandler.deliverPendingResults()
    }

    companion object {
        const val RESULT_KEY = "location"
    }
}
