/*
 * Hosts a payment page in a WebView and turns what it loads into one success or failure callback.
 * loadPostBack watches navigations for the success and fail URL fragments in UrlBack.
 * loadPaymentForm loads the D3S action URL; once the check page finishes, it pulls that page's
 * <pre> text through the D3SInterface JavaScript bridge and matches the JSON against the D3S
 * success and fail fields. Every outcome goes through setResult, which calls the listener, clears
 * it and stops loading, so later matches reach no callback until a new load sets a listener.
 */
package com.norneno.presentation.feature.webpayment.view

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.util.AttributeSet
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.annotation.AttrRes
import com.crashlytics.CrashlyticsManager
import com.norneno.data.dto.payment.D3S
import com.norneno.data.dto.payment.UrlBack
import extensions.invisible as setInvisible
import org.json.JSONObject

class NorneNoWebView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, @AttrRes defStyleAttr: Int = 0
) : WebView(context, attrs, defStyleAttr) {

    /**
     * Set by each load call and cleared by setResult.
     */
    var listener: PaymentCallback? = null

    interface PaymentCallback {

        fun onSuccess()

        fun onStart()

        fun onProgress(progress: Int)

        fun onExternalIntent(intent: Intent)

        fun onFail()
    }

    /**
     * Only loadPostBack sets urlBack and only loadPaymentForm sets d3sData; each keeps its value
     * across later loads of the other kind.
     */
    private var urlBack: UrlBack? = null

    private var d3sData: D3S? = null

    init {
        configureWebView()
    }

    private inner class PaymentWebViewClient : WebViewClient() {

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        override fun onReceivedError(
            view: WebView, request: WebResourceRequest, error: WebResourceError?
        ) {
            // Errors on URLs outside the fail list are ignored, and the page stays open with no
            // result.
            if (matchesFailUrl(request.url.toString())) setResult(false)
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        override fun shouldOverrideUrlLoading(
            view: WebView, request: WebResourceRequest
        ): Boolean {
            val url = request.url.toString()
            // Any scheme not starting with http (https included) is handed to the listener as an
            // ACTION_VIEW intent; returning true keeps the WebView from loading it.
            if (!url.startsWith("http")) {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(url)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                listener?.onExternalIntent(intent)
                return true
            }
            // URLs containing play.google are not loaded and trigger no callback.
            if (url.contains("play.google")) return true
            return if (matchesSuccessUrl(request.url.toString())) {
                setResult(true)
                true
            } else {
                super.shouldOverrideUrlLoading(view, request)
            }
        }

        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            // A page whose URL matches a success or fail fragment ends the flow here instead of
            // being shown.
            if (shouldContinueLoad(url)) {
                super.onPageStarted(view, url, favicon)
            }
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            var pageUrl = url
            if (pageUrl == null) {
                return
            }
            // A null or empty checkAction never matches, so post-back loads never make the bridge
            // call.
            val pageChekUrl = d3sData?.url?.checkAction
            // On the check page, hand the response shown in its <pre> block to the JS bridge
            if (!pageChekUrl.isNullOrEmpty() && pageChekUrl in pageUrl) {
                pageUrl = "javascript:D3SInterface.showPage(document.body.getElementsByTagName('pre')[0].innerHTML);"
                loadUrl(pageUrl)
            }

            super.onPageFinished(view, url)
        }

        /**
         * Older error callback, keyed by the failing URL string, with the same fail-list rule as
         * the request-based overload.
         */
        override fun onReceivedError(
            view: WebView, errorCode: Int, description: String?, failingUrl: String
        ) {
            if (matchesFailUrl(failingUrl)) setResult(false)
        }
    }

    private inner class JsBridge {

        @JavascriptInterface
        fun showPage(response: String?) {
            // JavaScript interface methods run off the UI thread, so the response is posted back
            // to it before the view is touched.
            if (response != null) post { handleResponse(response) }
        }
    }

    private fun handleResponse(text: String) {
        // Hidden before parsing so the raw response page does not stay on screen.
        setInvisible()
        try {
            val jsonObject = JSONObject(text)
            // A missing or non-boolean Success counts as false, and a missing Status counts as
            // AUTH_FAIL.
            val isSuccess = jsonObject.opt("Success") as? Boolean ?: false
            val status = jsonObject.opt("Status") as? String ?: "AUTH_FAIL"

            d3sData?.fields?.apply {
                // A field matches when its success flag equals the response's and its status
                // contains the response status, ignoring case. For Success true and Status
                // "authorized", a success field (true, "AUTHORIZED") wins. Success fields are
                // checked first, and return leaves handleResponse through the inline forEach,
                // skipping the final failure.
                successFields?.forEach {
                    if (it.success == isSuccess && it.status?.contains(status, true) == true) {
                        setResult(true)
                        return
                    }
                }
                failFields?.forEach {
                    if (it.success == isSuccess && it.status?.contains(status, true) == true) {
                        setResult(false)
                        return
                    }
                }
            }

        } catch (e: Exception) {
            // Parse errors are only logged; control falls through to the failure result below.
            CrashlyticsManager.logMessage("Google Pay fail: ${e.message}")
        }
        // An answer that is not JSON or matches no field is a failed payment.
        setResult(false)
    }

    private fun matchesFailUrl(url: String): Boolean {
        // Fail fragments match case-sensitively, while success fragments below ignore case; a null
        // urlBack or null list matches nothing.
        return urlBack?.fail?.any {
            url.contains(it)
        } ?: false
    }

    private fun matchesSuccessUrl(url: String): Boolean {
        return urlBack?.success?.any {
            url.contains(it, true)
        } ?: false
    }

    private fun shouldContinueLoad(url: String): Boolean {
        when {
            matchesSuccessUrl(url) -> {
                setResult(true)
                return false
            }
            matchesFailUrl(url) -> {
                setResult(false)
                return false
            }
        }
        return true
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun configureWebView() {
        settings.apply {
            // JavaScript is needed for the bridge call made from onPageFinished.
            javaScriptEnabled = true
            domStorageEnabled = true
            databaseEnabled = true
        }
        isFocusable = true
        isFocusableInTouchMode = true

        webViewClient = PaymentWebViewClient()
        webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                listener?.onProgress(newProgress)
            }
        }
    }

    private fun setResult(success: Boolean) {
        // Clearing the listener makes the first result final, so later matches call nothing.
        if (success) listener?.onSuccess() else listener?.onFail()
        listener = null
        stopLoading()
    }

    fun loadPostBack(url: String, postBackUrl: UrlBack, payCallback: PaymentCallback?) {
        listener = payCallback
        urlBack = postBackUrl
        // onStart fires before loading begins.
        payCallback?.onStart()
        loadUrl(url)
    }

    fun loadPaymentForm(d3s: D3S, payCallback: PaymentCallback?) {
        listener = payCallback
        d3sData = d3s
        payCallback?.onStart()
        val url = d3s.url
        val actionUrl = url?.urlAction
        // With no action URL, nothing is loaded and no bridge is registered, though onStart has
        // already been called.
        actionUrl?.let {
            // The name must match the D3SInterface object used in the javascript: URL built in
            // onPageFinished.
            addJavascriptInterface(JsBridge(), "D3SInterface")
            loadUrl(actionUrl)
        }
    }
}
