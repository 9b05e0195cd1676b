/*
 * Defines the contract for a feedback screen. The screen reports user actions through nullable
 * listener setters for submit, the first page, the next page and image attach. It receives results
 * through the show, scroll, adapter and photo calls, and shows progress through ProgressIndicator.
 */
package com.norneno.presentation.feature.feedback.view

import com.norneno.data.dto.feedback.FeedBackType
import com.norneno.data.ws.response.FeedBackResponse
import com.norneno.data.ws.response.OrderFeedBackResponse
import feedback.FeedBackAdapter
import model.FeedBackFilter
import inputs.ProgressIndicator
import java.io.File

interface FeedbackView : ProgressIndicator {

    fun setOnSubmitListener(listener: ((message: String, type: FeedBackType, attachment: File?, orderId: String) -> Unit)?)

    /**
     * The last three flags share their names with the parameters of updateItems, so one first-page
     * request can choose whether progress shows, the adapter is emptied and the cache is dropped.
     */
    fun setRequestFirstItemsListener(listener: ((
        filter: FeedBackFilter,
        offset: Int,
        displayProgress: Boolean,
        clearAdapter: Boolean,
        clearCache: Boolean
    ) -> Unit)?)

    /**
     * A paging request carries the active filter, an offset and the id of the last loaded item.
     */
    fun setRequestMoreItemsListener(listener: ((feedbackFilter: FeedBackFilter, offset: Int, lastFeedBackId: String) -> Unit)?)

    fun setOnImageSendClickListener(listener: ((hasPhoto: Boolean) -> Unit)?)

    fun scrollToPosition(position: Int)

    fun showFeedback(feedback: FeedBackResponse?)

    fun showMoreFeedback(feedback: FeedBackResponse?)

    fun showOrderFeedback(response: OrderFeedBackResponse?)

    fun setAdapter(adapter: FeedBackAdapter?)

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
