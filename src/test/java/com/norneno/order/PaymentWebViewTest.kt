/*
 * Checks NorneNoWebView by itself on a bare Activity, with no server: the tests call its
 * WebViewClient directly and record what it reports through PaymentCallback, in order, in events.
 * loadPostBack watches page starts and link loads for the success and fail URLs it is given, and
 * loadPaymentForm reads the 3DS check page through a JavaScript bridge and matches its answer
 * against the D3S fields. Each test asserts on the full sequence of events, so an extra or missing
 * report fails it.
 */
package com.norneno.order

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.webkit.WebResourceRequest
import com.norneno.data.dto.payment.D3S
import com.norneno.data.dto.payment.D3SField
import com.norneno.data.dto.payment.D3SFields
import com.norneno.data.dto.payment.D3SUrl
import com.norneno.data.dto.payment.UrlBack
import com.norneno.presentation.feature.webpayment.view.NorneNoWebView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PaymentWebViewTest {

    /**
     * Progress is not recorded, so the list holds only start, success, fail and outgoing intents.
     */
    private val events = mutableListOf<String>()
    private val callback = object : NorneNoWebView.PaymentCallback {
        override fun onSuccess() { events += "success" }
        override fun onStart() { events += "start" }
        override fun onProgress(progress: Int) {}
        override fun onExternalIntent(intent: Intent) { events += "intent ${intent.data}" }
        override fun onFail() { events += "fail" }
    }
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val view = NorneNoWebView(activity).also { activity.setContentView(it) }
    /**
     * Read on each use, so it gets the client the last load set on the view.
     */
    private val client get() = shadowOf(view).webViewClient

    /**
     * A main-frame GET with a gesture; only the URL differs between calls.
     */
    private fun request(url: String) = object : WebResourceRequest {
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    /**
     * The success path is given in upper case, while the tests reach it in lower case and with a
     * query.
     */
    private fun openPage() = view.loadPostBack(
        "http://127.0.0.1/pay/7", UrlBack(listOf("/pay/7/SUCCESS"), listOf("/pay/7/fail")), callback
    )

    @Test
    fun paymentPageReportsSuccessOnceItsSuccessUrlIsReached() {
        openPage()
        assertEquals("http://127.0.0.1/pay/7", shadowOf(view).lastLoadedUrl)
        client.onPageStarted(view, "http://127.0.0.1/pay/7", null)
        client.shouldOverrideUrlLoading(view, request("http://127.0.0.1/pay/7/success?x=1"))
        client.onPageStarted(view, "http://127.0.0.1/pay/7/fail", null)
        // A single start comes before success, and the fail page loaded after success adds no
        // event.
        assertEquals(listOf("start", "success"), events)
    }

    @Test
    fun failUrlReportsFailureAndOtherSchemesGoOutAsIntents() {
        openPage()
        // A link with another scheme is taken away from the page (true) and handed out as an
        // intent carrying the URL as data.
        assertEquals(true, client.shouldOverrideUrlLoading(view, request("bank://confirm?id=7")))
        client.onPageStarted(view, "http://127.0.0.1/pay/7/FAIL", null)
        client.onPageStarted(view, "http://127.0.0.1/pay/7/fail", null)
        // Two fail-page starts give a single fail.
        assertEquals(listOf("start", "intent bank://confirm?id=7", "fail"), events)
    }

    /**
     * The action URL is loaded first, the check URL is the one whose answer is read; one field
     * list is for success, the other for fail.
     */
    private val d3s = D3S(
        D3SUrl("http://127.0.0.1/3ds", "http://127.0.0.1/3ds/check"),
        D3SFields(listOf(D3SField(true, "AUTHORIZED")), listOf(D3SField(false, "AUTH_FAIL")))
    )

    @Test
    fun threeDsAnswerIsMatchedAgainstTheSuccessAndFailFields() {
        // A success answer whose status differs from the field only in case gives success; a false
        // Success and text that is not JSON both give fail.
        for (answer in listOf("""{"Success":true,"Status":"authorized"}""", """{"Success":false}""", "not json")) {
            view.loadPaymentForm(d3s, callback)
            client.onPageFinished(view, "http://127.0.0.1/3ds/check")
            // Finishing the check page loads a javascript: URL, the 11-character prefix compared
            // here.
            assertEquals("javascript:", shadowOf(view).lastLoadedUrl.take(11))
            val bridge = shadowOf(view).getJavascriptInterface("D3SInterface")
            bridge.javaClass.getMethod("showPage", String::class.java).apply { isAccessible = true }.invoke(bridge, answer)
            // Runs what the answer posts to the main thread before the next form is loaded.
            shadowOf(android.os.Looper.getMainLooper()).idle()
        }
        assertEquals(listOf("start", "success", "start", "fail", "start", "fail"), events)
    }

    @Test
    fun checkPageIsReadWithItsQueryAndTheActionPageIsNot() {
        view.loadPaymentForm(d3s, callback)
        client.onPageFinished(view, "http://127.0.0.1/3ds")
        // Finishing the action page loads nothing new.
        assertEquals("http://127.0.0.1/3ds", shadowOf(view).lastLoadedUrl)
        client.onPageFinished(view, "http://127.0.0.1/3ds/check?MD=7")
        // The check page is still recognized when its URL carries a query.
        assertEquals("javascript:", shadowOf(view).lastLoadedUrl.take(11))
    }
}
