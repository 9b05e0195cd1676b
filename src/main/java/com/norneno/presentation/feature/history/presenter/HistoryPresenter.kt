package com.norneno.presentation.feature.history.presenter

import callback.RequestCallback
import com.norneno.data.ws.response.OrderHistoryResponse
import com.norneno.presentation.feature.history.view.HistoryViewImpl
import controller.FoodSoulController
import request.OrderFieldStore

/** Loads the order history into the view a page at a time, until a page comes back short. */
class HistoryPresenter(private val view: HistoryViewImpl, private val controller: FoodSoulController) {

    private var loaded = 0
    private var loading = false
    private var hasMore = true

    fun attach() = apply {
        view.loadMoreListener = ::loadMore
        loadMore()
    }

    private fun loadMore() {
        if (loading || !hasMore) return
        loading = true
        controller.getOrderHistory(OrderFieldStore(loaded, PAGE_SIZE), RequestCallback<OrderHistoryResponse>()
            .setOnError { loading = false }
            .setOnSuccess {
                val orders = it.orders.orEmpty()
                loaded += orders.size
                hasMore = orders.size == PAGE_SIZE
                loading = false
                view.addOrders(orders)
            })
    }

    companion object {
        const val PAGE_SIZE = 20
    }
}
