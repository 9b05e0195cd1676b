package com.norneno.presentation.feature.personalinfo.presenter

import android.content.Intent
import android.view.View
import androidx.lifecycle.LifecycleOwner
import callback.RequestCallback
import com.NorneNo.NNSakura.R
import com.norneno.data.dto.geolocation.GeoAddress
import com.norneno.data.dto.locations.Country
import com.norneno.data.dto.payment.Payment
import com.norneno.data.dto.settings.RegionalSettings
import com.norneno.data.dto.textdata.TextDataModelName
import com.norneno.domain.App
import com.norneno.presentation.base.navigation.FSResultHandler
import com.norneno.presentation.feature.personalinfo.view.ProcessOrderView
import com.norneno.presentation.feature.search.presenter.SearchLocationPresenter
import com.norneno.presentation.feature.webpayment.view.NorneNoWebView
import dialog.okButton
import adapters.FlagAdapter
import extensions.router
import extensions.showDialog
import order.OrderData
import order.OrderResult
import preferences.AppConfig
import phone.PhoneFormatter
import navigation.Screens

/**
 * The order form's presenter: loads the countries' phone formats and the regional settings, builds
 * the form for the basket's total, opens the flag list for a phone field, sends the order and, for
 * an online payment, opens its payment page or its 3-D Secure form; a sent or paid order empties the
 * basket and leads to the order history.
 */
class ProcessOrderPresenter(private val view: ProcessOrderView) : ProcessOrderView.OrderListener {

    private val controller = App.instance().component().controller
    private var phoneField: TextDataModelName? = null

    fun start() {
        view.listener = this
        view.flagListListener = { name ->
            phoneField = name
            view.router().navigate(Screens.flags())
        }
        FSResultHandler.addResultListener(FlagAdapter.RESULT_KEY, view.context as LifecycleOwner) { (it as? Country)?.let(::onCountry) }
        view.selectLocationListener = { view.router().navigate(Screens.location()) }
        // No saved addresses exist here: choosing the address searches one.
        view.selectUserAddressListener = view.selectLocationListener
        FSResultHandler.addResultListener(SearchLocationPresenter.RESULT_KEY, view.context as LifecycleOwner) { onLocation(it as GeoAddress) }
        view.showProgress()
        controller.getCountries(RequestCallback<List<Country>>().setOnSuccess {
            PhoneFormatter.countries = it
            controller.getRegionalSettings(RequestCallback<RegionalSettings>()
                .setOnSuccess { settings ->
                    AppConfig.regional = settings
                    view.hideProgress()
                    view.updatePayments(view.basket.total())
                }
                .setOnError { view.hideProgress() })
        }.setOnError { view.hideProgress() })
    }

    private fun onCountry(country: Country) {
        val field = phoneField ?: return
        if (field == TextDataModelName.RECIPIENT_PHONE_NUMBER) {
            view.recipientPhoneFormatId = country.phoneFormatId
        } else {
            view.senderPhoneFormatId = country.phoneFormatId
        }
        view.refreshPhoneNumberFields[field]?.invoke()
    }

    override fun onOrderReady(order: OrderData, payment: Payment) {
        view.showProgress()
        controller.sendOrder(order, RequestCallback<OrderResult>()
            .setOnSuccess { result ->
                view.hideProgress()
                val url = result.paymentUrl
                val urlBack = result.urlBack
                val d3s = result.d3s
                if (url != null && urlBack != null) {
                    view.router().navigate(Screens.payment(url, urlBack, PaymentResult(view, view.basket::clear)))
                } else if (d3s != null) {
                    view.router().navigate(Screens.payment(d3s, PaymentResult(view, view.basket::clear)))
                } else {
                    view.basket.clear()
                    view.router().restart(Screens.menu(), Screens.orderHistory())
                }
            }
            .setOnError { view.hideProgress() })
    }

    /**
     * How a payment page opened from [view] (the order form, a history card) ends: a paid order runs
     * [onPaid] and leads to the order history, back from which shows the menu as if it was opened
     * there; a failed payment, once told, goes back to the page's opener.
     */
    class PaymentResult(private val view: View, private val onPaid: () -> Unit = {}) : NorneNoWebView.PaymentCallback {
        override fun onSuccess() {
            onPaid()
            view.router().restart(Screens.menu(), Screens.orderHistory())
        }

        override fun onFail() {
            view.context.showDialog(R.string.order_payment_failed) { okButton { view.router().back() } }
        }

        override fun onStart() = Unit

        override fun onProgress(progress: Int) = Unit

        override fun onExternalIntent(intent: Intent) = view.context.startActivity(intent)
    }

    /** An address picked on LOCATION fills the form's address fields. */
    private fun onLocation(address: GeoAddress) {
        view.selectLocation()
        view.fillAddress(address.toAddress())
    }
}
