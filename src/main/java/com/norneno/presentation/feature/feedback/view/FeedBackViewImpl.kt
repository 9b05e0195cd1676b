/*
 * A feedback screen view that holds a pull-to-refresh list, a progress indicator and a toolbar
 * button that switches between all feedback and the user's own, and hands every load request to
 * listener lambdas set by the caller. setAdapter has to run before requests go out, because both
 * the paging offset and the starting filter come from the adapter. The caller answers a first-page
 * request with showFeedback and a load-more request with showMoreFeedback. Both paths drop hidden
 * ids before items reach the adapter. Submit, image-send and order-feedback calls go straight to
 * the adapter, so they do nothing while it is null.
 */
package com.norneno.presentation.feature.feedback.view

import analytics.AnalyticsTracker
import android.content.Context
import android.content.res.Configuration
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.widget.RelativeLayout
import androidx.annotation.AttrRes
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.NorneNo.NNSakura.R
import com.norneno.data.dto.feedback.FeedBack
import com.norneno.data.dto.feedback.FeedBackType
import com.norneno.data.ws.response.FeedBackResponse
import com.norneno.data.ws.response.OrderFeedBackResponse
import com.norneno.presentation.base.view.layoutManager.FSStaggeredGridLayoutManager
import com.norneno.presentation.base.view.toolbar.FSToolbar
import feedback.FeedBackAdapter
import java.io.File
import model.FeedBackFilter
import inputs.ProgressIndicator
import storage.HiddenFeedBacks
import toolbar.ToolbarMenuItem
import utils.ThemeUtils
import extensions.ViewExtensions

class FeedBackViewImpl @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, @AttrRes defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), FeedbackView {

    /**
     * Child views are looked up by id through bindView delegates; onFinishInflate is the first
     * place here that touches them.
     */
    private val toolbar: FSToolbar by ViewExtensions.bindView(this, R.id.feedback_toolbar)
    private val refreshLayout: SwipeRefreshLayout by ViewExtensions.bindView(this, R.id.swipe_refresh_feedback)
    private val recyclerView: RecyclerView by ViewExtensions.bindView(this, R.id.list_feedback)
    private val progressView: ProgressIndicator by ViewExtensions.bindView(this, R.id.progress_view_feedback)

    private var adapter: FeedBackAdapter? = null
    private var layoutManager: FSStaggeredGridLayoutManager? = null
    private var toolbarMenuItem: ToolbarMenuItem? = null

    /**
     * Starts at ALL. setAdapter replaces it with the adapter's filter, and the toolbar button
     * flips it.
     */
    private var feedBackFilter: FeedBackFilter = FeedBackFilter.FEEDBACK_ALL

    /**
     * The arguments are filter, current offset, displayProgress, clearAdapter and clearCache, in
     * the order updateItems passes them.
     */
    private var requestFirstItemsListener: ((FeedBackFilter, Int, Boolean, Boolean, Boolean) -> Unit)? = null
    /**
     * The arguments are filter, current offset, and the id of the feedback item the adapter handed
     * to onLoadMore.
     */
    private var requestMoreItemsListener: ((FeedBackFilter, Int, String) -> Unit)? = null

    /**
     * Runs from the adapter's load-more callback. A null item or a missing adapter sends no
     * request.
     */
    private fun onLoadMore(feedBack: FeedBack?) {
        if (feedBack == null) return

        val currentItemSize = adapter?.getOffset() ?: return
        requestMoreItemsListener?.invoke(feedBackFilter, currentItemSize, feedBack.id)
    }

    /**
     * Any value other than USER, including ALL, switches to USER. The reload shows progress, and
     * the other two flags take the interface defaults.
     */
    private fun toggleFeedBackFilter() {
        val newFilter =
            if (feedBackFilter == FeedBackFilter.FEEDBACK_USER) FeedBackFilter.FEEDBACK_ALL else FeedBackFilter.FEEDBACK_USER
        feedBackFilter = newFilter

        updateItems(true)
    }

    /**
     * The icon shows the filter a click will switch to, so the ALL title is paired with the "my"
     * icon. Other filter values leave the title and icon as they are.
     */
    private fun updateToolbarTitle() {
        when (feedBackFilter) {
            FeedBackFilter.FEEDBACK_ALL -> {
                toolbar.setTitle(R.string.title_reviews_all)
                toolbarMenuItem?.setIcon(R.drawable.ic_feedback_my)
            }

            FeedBackFilter.FEEDBACK_USER -> {
                toolbar.setTitle(R.string.title_reviews_my)
                toolbarMenuItem?.setIcon(R.drawable.ic_feedback_all)
            }

            else -> {}
        }
    }

    override fun setAdapter(adapter: FeedBackAdapter?) {
        this.adapter = adapter

        adapter?.getFilter()?.let {
            this.feedBackFilter = it
        }

        // The layout starts with one span; onConfigurationChanged asks it to recompute the span
        // count.
        layoutManager = FSStaggeredGridLayoutManager(context, 1)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter

        this.adapter?.setOnLoadMoreListener { feedBack ->
            onLoadMore(feedBack)
        }
    }

    override fun hideLoading() {
        if (refreshLayout.isRefreshing) {
            refreshLayout.isRefreshing = false
        }
        progressView.hide()
    }

    /**
     * With the adapter gone, updateItems returns early, so later refreshes or toggles send no
     * requests.
     */
    override fun clear() {
        requestFirstItemsListener = null
        requestMoreItemsListener = null
        adapter = null

        recyclerView.adapter = null
    }

    override fun updateItems(
        displayProgress: Boolean,
        clearAdapter: Boolean,
        clearCache: Boolean
    ) {
        AnalyticsTracker.instance.trackFeedBackRequest()

        // Without an adapter nothing is requested, so refreshes and filter toggles do nothing
        // before setAdapter runs.
        val currentItemSize = adapter?.getOffset() ?: return
        // Resetting the all-loaded flag lets paging resume after a reload, and the adapter records
        // the filter that was requested.
        adapter?.setAllItemsLoaded(false)
        adapter?.setFilter(feedBackFilter)

        requestFirstItemsListener?.invoke(
            feedBackFilter, currentItemSize, displayProgress, clearAdapter, clearCache
        )
    }

    override fun onConfigurationChanged(configuration: Configuration) {
        super.onConfigurationChanged(configuration)
        layoutManager?.updateSpanCount()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        refreshLayout.setColorSchemeColors(ThemeUtils.getAccentColor(context))
        // A pull refresh shows no progress indicator because the refresh spinner already shows. It
        // keeps the current items and asks for the cache to be cleared.
        refreshLayout.setOnRefreshListener {
            updateItems(false, false, true)
        }
        initToolbar()
    }

    override fun showOrderFeedback(response: OrderFeedBackResponse?) {
        adapter?.setOrderFeedBack(response)
    }

    override fun setPhoto(file: File?) {
        adapter?.setPhoto(file)
    }

    override fun hasAttachment(): Boolean {
        // Returns false when there is no adapter, and true only when the adapter's item list is
        // non-empty.
        return adapter?.getItems()?.isNotEmpty() == true
    }

    override fun setRequestFirstItemsListener(listener: ((FeedBackFilter, Int, Boolean, Boolean, Boolean) -> Unit)?) {
        requestFirstItemsListener = listener
    }

    override fun scrollToPosition(position: Int) {
        // The scroll is posted to the main looper with a 300 ms delay. The position is not
        // range-checked here.
        Handler(Looper.getMainLooper()).postDelayed({
            recyclerView.smoothScrollToPosition(position)
        }, 300)
    }

    override fun showLoading() {
        progressView.show()
    }

    override fun setOnSubmitListener(listener: ((String, FeedBackType, File?, String) -> Unit)?) {
        adapter?.setOnSendFeedBackListener(listener)
    }

    override fun setRequestMoreItemsListener(listener: ((FeedBackFilter, Int, String) -> Unit)?) {
        requestMoreItemsListener = listener
    }

    override fun showEmptyState() {
        adapter?.showEmptyState()
    }

    private fun onResponseLoaded(response: FeedBackResponse?) {
        // Only the first-page path stops the refresh spinner; showMoreFeedback leaves it alone.
        refreshLayout.isRefreshing = false
        adapter?.setItems(filterHidden(response))
    }

    private fun initToolbar() {
        val menuItem = ToolbarMenuItem()
        toolbar.addToolbarItem(menuItem)
        // The filter is toggled before the title is updated, so the title matches the new filter.
        menuItem.setOnClickListener {
            toggleFeedBackFilter()
            updateToolbarTitle()
        }

        toolbarMenuItem = menuItem
        // Set the title for the filter current at inflate time; setAdapter does not refresh it.
        updateToolbarTitle()
    }

    override fun showFeedback(response: FeedBackResponse?) {
        onResponseLoaded(response)
    }

    override fun showMoreFeedback(response: FeedBackResponse?) {
        adapter?.addItems(filterHidden(response))
    }

    override fun setOnImageSendClickListener(listener: ((Boolean) -> Unit)?) {
        adapter?.setOnImageSendClickListener(listener)
    }

    // Drops feedback whose ids are stored as hidden
    private fun filterHidden(response: FeedBackResponse?): List<FeedBack>? {
        // A null response or a null list gives null rather than an empty list. The hidden ids are
        // read again for every item.
        return response?.feedBacks?.filter {
            !HiddenFeedBacks.instance.getIds().contains(it.id)
        }
    }
}
