package com.norneno.presentation.feature.feedback.presenter

import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import callback.RequestCallback
import com.norneno.data.dto.settings.RegionalSettings
import com.norneno.data.ws.response.OrderFeedBackResponse
import com.norneno.presentation.feature.feedback.view.FeedbackView
import controller.FoodSoulController
import feedback.FeedBackAdapter
import java.io.File
import preferences.AppConfig

/**
 * Feeds the REVIEWS screen from the backend: the pages of reviews, the orders that can be reviewed,
 * the photo picked from the device and the review sent.
 */
class FeedbackPresenter(
    private val view: FeedbackView,
    private val controller: FoodSoulController,
    private val activity: ComponentActivity
) {

    private val adapter = FeedBackAdapter()

    fun start() {
        view.setAdapter(adapter)
        view.setRequestFirstItemsListener { filter, _, showProgress, _, _ ->
            if (showProgress) view.showLoading()
            controller.getFeedBacks(filter, 0, callback {
                // A first page for a filter the list no longer has is dropped.
                if (filter != adapter.getFilter()) return@callback
                view.showFeedback(it)
                if (it.feedBacks.isNullOrEmpty()) view.showEmptyState()
            })
        }
        view.setRequestMoreItemsListener { filter, offset, _ ->
            // A page answered for an offset or filter the list no longer has is dropped.
            controller.getFeedBacks(filter, offset, callback {
                if (filter == adapter.getFilter() && offset == adapter.getOffset()) view.showMoreFeedback(it)
            })
        }
        view.setOnSubmitListener { text, type, photo, orderId ->
            view.showLoading()
            controller.sendFeedBack(text, type, photo, orderId, callback {
                adapter.resetForm()
                loadOrders()
                view.updateItems(true)
            })
        }
        view.setOnImageSendClickListener { hasPhoto -> if (hasPhoto) view.setPhoto(null) else pickPhoto() }
        // The form's bonus line reads the regional settings: loaded here, as the order form does, when not yet there.
        if (AppConfig.regionalSettings() == null) controller.getRegionalSettings(RequestCallback<RegionalSettings>()
            .setOnSuccess { AppConfig.regional = it; adapter.notifyItemChanged(0) })
        loadOrders()
        view.updateItems(true)
    }

    private fun loadOrders() = controller.getOrderFeedBacks(RequestCallback<OrderFeedBackResponse>()
        .setOnSuccess { view.showOrderFeedback(it) })

    /** The picked image is copied into the app's cache, as the review's photo. */
    private fun pickPhoto() {
        activity.activityResultRegistry.register(PHOTO_KEY, ActivityResultContracts.GetContent()) { uri ->
            uri ?: return@register
            val file = File(activity.cacheDir, "feedback_photo")
            activity.contentResolver.openInputStream(uri)?.use { input -> file.outputStream().use { input.copyTo(it) } }
            view.setPhoto(file)
        }.launch("image/*")
    }

    private fun <T> callback(onSuccess: (T) -> Unit) =
        RequestCallback<T>().setOnSuccess { view.hideLoading(); onSuccess(it) }.setOnError { view.hideLoading() }

    private companion object {
        const val PHOTO_KEY = "feedback_photo"
    }
}
