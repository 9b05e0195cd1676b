/*
 * Feeds a RecyclerView with a feedback form at position 0, then the reviews, then one footer: the
 * empty state after showEmptyState, otherwise a loading row while reviews exist and more remain.
 * Binding that loading row asks the listener for the next page once, until setItems or addItems
 * clears loadingMore. Both of those report their changes without rebinding the form.
 */
package feedback

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.NorneNo.NNSakura.R
import com.norneno.data.dto.feedback.FeedBack
import com.norneno.data.dto.feedback.FeedBackType
import com.norneno.data.ws.response.OrderFeedBackResponse
import com.norneno.presentation.base.view.WebImageView
import com.norneno.presentation.feature.feedback.view.SendFeedbackItemView
import java.io.File
import java.util.Locale
import java.text.SimpleDateFormat
import extensions.resolveColor
import extensions.setVisible
import model.FeedBackFilter
import preferences.AppFlags

/**
 * The reviews list: the "write feedback" item first, then the reviews, then a loading item that
 * asks for the next page once it is shown, or the empty state when there is nothing to show.
 */
class FeedBackAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items = mutableListOf<FeedBack>()
    private var filter: FeedBackFilter? = null
    /**
     * Set by setAllItemsLoaded or by an empty page in addItems; while it is true, no loading
     * footer shows.
     */
    private var allItemsLoaded = false
    /**
     * Keeps the same page from being asked for twice when the loading row is bound again.
     */
    private var loadingMore = false
    /**
     * Only showEmptyState sets this and only setItems clears it.
     */
    private var emptyState = false
    private var orderFeedBack: OrderFeedBackResponse? = null
    private var photo: File? = null
    private var recyclerView: RecyclerView? = null
    /**
     * The last bound form, so that setPhoto and resetForm reach it without a rebind.
     */
    private var sendView: SendFeedbackItemView? = null
    private var loadMoreListener: ((FeedBack?) -> Unit)? = null
    private var sendListener: ((String, FeedBackType, File?, String) -> Unit)? = null
    private var imageSendClickListener: ((Boolean) -> Unit)? = null
    /**
     * The pattern is read from AppFlags once, on first use; a later change there is not seen.
     */
    private val dateFormat by lazy { SimpleDateFormat(AppFlags.getDatePattern(), Locale.getDefault()) }

    fun getItems(): List<FeedBack> = items

    /** Where the next page starts. */
    fun getOffset() = items.size

    fun getFilter() = filter

    fun setFilter(filter: FeedBackFilter) {
        this.filter = filter
    }

    fun setAllItemsLoaded(loaded: Boolean) {
        allItemsLoaded = loaded
    }

    /** A first page: replaces the list. */
    fun setItems(feedBacks: List<FeedBack>?) {
        val oldCount = itemCount
        items.clear()
        items += feedBacks.orEmpty()
        // Clearing loadingMore lets the next bound loading row ask for a page again;
        // allItemsLoaded keeps its value.
        loadingMore = false
        emptyState = false
        notifyListChanged(oldCount)
    }

    /** A next page; an empty one means all is loaded. */
    fun addItems(feedBacks: List<FeedBack>?) {
        val oldCount = itemCount
        loadingMore = false
        // An empty or null page ends paging and drops the loading footer; for example, 3 reviews
        // and then an empty page go from 5 rows to 4.
        if (feedBacks.isNullOrEmpty()) allItemsLoaded = true
        items += feedBacks.orEmpty()
        notifyListChanged(oldCount)
    }

    fun showEmptyState() {
        val oldCount = itemCount
        // The empty row replaces the loading row, or is appended when there is no footer.
        emptyState = true
        notifyListChanged(oldCount)
    }

    fun setOrderFeedBack(response: OrderFeedBackResponse?) {
        orderFeedBack = response
        // Position 0 is the form; rebinding it swaps the order progress for the order list.
        notifyItemChanged(0)
    }

    fun setPhoto(file: File?) {
        photo = file
        sendView?.setPhoto(file)
    }

    /** After a review is sent: an empty, closed form. */
    fun resetForm() {
        photo = null
        sendView?.resetForm()
    }

    fun setOnLoadMoreListener(listener: (FeedBack?) -> Unit) {
        loadMoreListener = listener
    }

    /** Reviews go out with a rating and an order only. */
    fun setOnSendFeedBackListener(listener: ((String, FeedBackType, File?, String) -> Unit)?) {
        sendListener = listener
    }

    fun setOnImageSendClickListener(listener: ((Boolean) -> Unit)?) {
        imageSendClickListener = listener
    }

    /** Rebinds all but the "write feedback" item, so that a filled-in form stays as it is. */
    private fun notifyListChanged(oldCount: Int) {
        val newCount = itemCount
        // The range starts at 1 to skip the form; for example, going from 5 rows to 7, rows 1 to 4
        // change and rows 5 and 6 are inserted.
        notifyItemRangeChanged(1, minOf(oldCount, newCount) - 1)
        if (newCount > oldCount) notifyItemRangeInserted(oldCount, newCount - oldCount)
        if (newCount < oldCount) notifyItemRangeRemoved(newCount, oldCount - newCount)
    }

    /**
     * There is no loading row before the first page or once all pages are in.
     */
    private fun hasFooter() = items.isNotEmpty() && !allItemsLoaded

    override fun getItemCount() = 1 + items.size + if (hasFooter() || emptyState) 1 else 0

    override fun getItemViewType(position: Int) = when {
        position == 0 -> TYPE_SEND
        position <= items.size -> TYPE_FEEDBACK
        emptyState -> TYPE_EMPTY
        else -> TYPE_LOADING
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layout = when (viewType) {
            TYPE_SEND -> R.layout.item_send_feedback
            TYPE_FEEDBACK -> R.layout.item_feedback
            TYPE_EMPTY -> R.layout.item_feedback_empty
            else -> R.layout.item_feedback_loading
        }
        // A bare holder is enough because binding works on itemView directly; the form layout's
        // root must be a SendFeedbackItemView for the cast in onBindViewHolder.
        return object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false)) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view = holder.itemView
        when (getItemViewType(position)) {
            TYPE_SEND -> bindSend(view as SendFeedbackItemView)
            TYPE_FEEDBACK -> bindFeedBack(view, items[position - 1])
            // Binding the loading row is the page request; it passes the last review, or null when
            // there is none.
            TYPE_LOADING -> if (!loadingMore) {
                loadingMore = true
                loadMoreListener?.invoke(items.lastOrNull())
            }
        }
    }

    private fun bindSend(view: SendFeedbackItemView) {
        sendView = view
        // Sends with no type or no order are dropped, and null text goes out as empty.
        view.setCallbacks(imageSendClickListener, { text, type, photo, orderId ->
            if (type != null && orderId != null) sendListener?.invoke(text.orEmpty(), type, photo, orderId)
        }, recyclerView)
        view.setPhoto(photo)
        view.updateBonusText()
        val orders = orderFeedBack
        // With no order response yet, the form shows progress until setOrderFeedBack rebinds it.
        if (orders == null) {
            view.showSelectOrderProgress()
        } else {
            view.hideSelectOrderProgress()
            view.bindOrderFeedbacks(orders)
        }
    }

    private fun bindFeedBack(view: View, feedBack: FeedBack) {
        view.findViewById<TextView>(R.id.feedback_item_name).text = feedBack.name
        view.findViewById<TextView>(R.id.feedback_item_date).text = feedBack.date?.let(dateFormat::format)
        view.findViewById<TextView>(R.id.feedback_item_text).text = feedBack.text
        view.findViewById<TextView>(R.id.feedback_item_type).apply {
            val positive = feedBack.type == FeedBackType.POSITIVE
            setText(if (positive) R.string.feedback_positive else R.string.feedback_negative)
            setTextColor(context.resolveColor(if (positive) R.color.pea_green else R.color.pinkish_red))
        }
        view.findViewById<WebImageView>(R.id.feedback_item_photo).apply {
            // Hidden when the review has no photo, so a recycled row does not show an old image.
            setVisible(feedBack.photo != null)
            feedBack.photo?.let { loadUrl(it) }
        }
    }

    private companion object {
        const val TYPE_SEND = 0
        const val TYPE_FEEDBACK = 1
        const val TYPE_LOADING = 2
        const val TYPE_EMPTY = 3
    }
}
