/*
 * The presenter fills in both listeners after inflation, and until then taps and end-of-list binds
 * go nowhere. Orders are only appended, never replaced or removed, so each position keeps the same
 * order for the life of the view. Each card is rebound from the shared order list and the
 * expandedIds set, so whatever a card shows comes from that state and not from the card itself.
 */
package com.norneno.presentation.feature.history.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.NorneNo.NNSakura.R
import com.norneno.data.dto.history.Order
import com.norneno.presentation.base.view.FSRecyclerView
import listeners.MapExpand
import extensions.bindView

/**
 * The ORDER_HISTORY screen: the orders as HistoryOrderItemView cards; binding the last card asks
 * for the next page. Cards keep their map open or closed when they are reused.
 */
class HistoryViewImpl(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private val list: FSRecyclerView by bindView(R.id.history_list)
    private val orders = mutableListOf<Order>()
    /**
     * Keyed by order id, and a null id is a valid key, so all orders without an id share one open
     * or closed state.
     */
    private val expandedIds = mutableSetOf<String?>()
    /**
     * Called on every bind of the last row, including rebinds; HistoryPresenter's loading and
     * hasMore flags drop the repeats.
     */
    var loadMoreListener: (() -> Unit)? = null
    var payClickListener: ((Order) -> Unit)? = null

    private val adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = orders.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_history_order, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val order = orders[position]
            (holder.itemView as HistoryOrderItemView).apply {
                bind(order, null)
                // Reassigned on every bind so a recycled card pays for the order it now shows, not
                // the one it showed before.
                payClickListener = { _, _ -> this@HistoryViewImpl.payClickListener?.invoke(order) }
                expandListener = MapExpand.ExpandListener { if (it) expandedIds += order.id else expandedIds -= order.id }
                // Applied after bind so the state stored for this id wins over whatever the
                // recycled card last had.
                setMapExpanded(order.id in expandedIds, false)
            }
            if (position == orders.lastIndex) loadMoreListener?.invoke()
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        list.layoutManager = LinearLayoutManager(context)
        // The adapter is set only here, once the inflated children, including the list, exist.
        list.adapter = adapter
    }

    fun addOrders(page: List<Order>) {
        // Example: after 20 orders a page of 20 makes the size 40, so the insert starts at 40 − 20
        // = 20 and covers 20 rows; an empty page inserts nothing.
        orders += page
        adapter.notifyItemRangeInserted(orders.size - page.size, page.size)
    }
}
