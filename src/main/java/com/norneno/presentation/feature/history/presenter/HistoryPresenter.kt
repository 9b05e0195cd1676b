package com.norneno.presentation.feature.history.presenter

import callback.RequestCallback
import com.norneno.data.dto.history.Order
import com.norneno.data.ws.response.OrderHistoryResponse
import com.norneno.presentation.feature.history.view.HistoryViewImpl
import com.norneno.presentation.feature.personalinfo.presenter.ProcessOrderPresenter
import controller.FoodSoulController
import extensions.router
import request.OrderFieldStore
import navigation.Screens

/**
 * Loads the order history into the view a page at a time, until a page comes back short; an order's
 * pay row opens its payment page, which ends as it does from the order form.
 */
class HistoryPresenter(private val view: HistoryViewImpl, private val controller: FoodSoulController) {

    private var loaded = 0
    private var loading = false
    private var hasMore = true

    fun attach() = apply {
        view.loadMoreListener = ::loadMore
        view.payClickListener = ::pay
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

    private fun pay(order: Order) {
        val url = order.paymentUrl ?: return
        val urlBack = order.urlBack ?: return
        view.router().navigate(Screens.payment(url, urlBack, ProcessOrderPresenter.PaymentResult(view)))
    }

    companion object {
        const val PAGE_SIZE = 20
    }
}
