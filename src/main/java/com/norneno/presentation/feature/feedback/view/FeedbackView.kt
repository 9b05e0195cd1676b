package com.norneno.presentation.feature.feedback.view

import com.norneno.data.dto.feedback.FeedBackType
import com.norneno.data.ws.response.FeedBackResponse
import com.norneno.data.ws.response.OrderFeedBackResponse
import feedback.FeedBackAdapter
import model.FeedBackFilter
import inputs.ProgressIndicator
import java.io.File

/**
 * View contract for the feedback screen. Every listener setter takes a nullable callback, so
 * passing null is accepted.
 */
interface FeedbackView : ProgressIndicator {

    /**
     * The attachment is nullable, so a submission may carry no file.
     */
    fun setOnSubmitListener(listener: ((message: String, type: FeedBackType, attachment: File?, command: String) -> Unit)?)

    fun setOnFiltersChanged(listener: ((
        filter: FeedBackFilter,
        offset: Int,
        showCoupons: Boolean,
        showBonuses: Boolean,
        showOperator: Boolean
    ) -> Unit)?)

    fun setOnFlagClickListener(listener: ((feedbackFilter: FeedBackFilter, offset: Int, action: String) -> Unit)?)

    fun setOnToggleListener(setting: ((enabled: Boolean) -> Unit)?)

    fun setFlagCount(count: Int)

    fun showFeedback(feedback: FeedBackResponse?)

    fun showFeedbackDetails(feedback: FeedBackResponse?)

    fun showOrderFeedback(response: OrderFeedBackResponse?)

    fun setFilter(adapter: FeedBackAdapter?)

    /**
     * Callers that pass only displayProgress get the adapter cleared and the cache kept.
     */
    fun updateItems(
        displayProgress: Boolean,
        clearAdapter: Boolean = true,
        clearCache: Boolean = false
    )

    fun showEmptyState()

    fun setPhoto(photo: File?)

    fun hasAttachment(): Boolean

    fun clear()
}
