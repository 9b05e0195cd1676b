/*
 * Drives a home-screen widget that shows one valid order from the order history with a live
 * countdown, its time and its status. A refresh can come from onUpdate, a resize, a finished
 * countdown, or a broadcast carrying UPDATE_APPWIDGET set to true. Each refresh rebuilds
 * RemoteViews sized to the widget's cells and wires the tap and refresh intents. About 300 ms
 * later it fetches the order history through the injected controller and binds the first valid
 * order. Binding replaces the widget's countdown timer, whose ticks push the views, and records
 * the shown order in companion maps keyed by widget id, which onDeleted clears.
 */
package com.norneno.presentation.feature.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextPaint
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.RemoteViews
import android.widget.TextView
import callback.RequestCallback
import com.NorneNo.NNSakura.R
import com.norneno.data.dto.history.Order
import com.norneno.data.dto.leftmenu.MenuTypeItem
import com.norneno.data.dto.payment.PaymentStatus
import com.norneno.data.ws.response.OrderHistoryResponse
import com.norneno.domain.App
import com.norneno.presentation.feature.main.activity.MainActivity
import controller.FoodSoulController
import java.text.SimpleDateFormat
import intents.WidgetRefreshIntent
import orders.OrderStatusHelper
import request.OrderFieldStore
import time.TimeFormatter
import timer.OrderCountDownTimer
import utils.ResourceStrings
import utils.ThemeUtils
import extensions.ViewExtensions
import java.util.Locale
import javax.inject.Inject

class TimeOrderAppWidget : AppWidgetProvider() {

    @Inject
    lateinit var norneNoController: FoodSoulController

    /**
     * Uses the default locale, so the order time in bindOrder is always 24-hour hours and minutes,
     * for example 14:05.
     */
    private val dateFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
    /**
     * Passed unchanged as the size argument for both the prepayment and the refresh icon bitmaps.
     */
    private val prepaymentIconSize: Int = -1

    /**
     * Injection runs at construction, so norneNoController is set before any broadcast callback
     * reaches loadOrders.
     */
    init { App.instance().appComponent().inject(this) }

    /**
     * Kept in the companion because the system may create a new provider instance for each
     * broadcast, so instance fields do not carry over; the timers and the shown orders outlive
     * one call.
     */
    companion object {
        // Shared by every provider instance, keyed by widget id
        private val timers: HashMap<Int, OrderCountDownTimer> = HashMap()
        // The order each widget shows, redrawn at once after a resize
        private val currentOrders: HashMap<Int, Order?> = HashMap()
    }

    /**
     * Errors are not shown to the user, and a failed request falls back to the empty state. Both
     * outcomes first hide the spinner, then bind. The views passed in are the same instance that
     * refreshWidget built, so later edits add to what is already set on it.
     */
    private fun loadOrders(views: RemoteViews, appWidgetManager: AppWidgetManager, appWidgetId: Int, context: Context) {
        val request = OrderFieldStore(null, 20)
        val callback = RequestCallback<OrderHistoryResponse>()
        callback.setShowErrors(false)
        callback.setOnError { _ ->
            setLoading(views, false, appWidgetManager, appWidgetId)
            bindOrder(views, null, context, appWidgetManager, appWidgetId)
        }
        callback.setOnSuccess { result ->
            setLoading(views, false, appWidgetManager, appWidgetId)
            // Picks the first order passing isValidOrder. A null list, or one with no valid order,
            // binds null and shows the empty state.
            bindOrder(views, result.orders?.filter { OrderStatusHelper.isValidOrder(it) }?.getOrNull(0), context, appWidgetManager, appWidgetId)
        }
        norneNoController.getOrderHistory(request, callback)
    }

    /**
     * Shrinks the timer font on the small layout so the countdown fits the widget's minimum width.
     * The large layout keeps its style size.
     */
    private fun fitTimerTextSize(context: Context, views: RemoteViews, appWidgetManager: AppWidgetManager, appWidgetId: Int, order: Order?) {
        if (views.isLargeLayout) return

        val textView = TextView(context)
        ViewExtensions.setTextStyle(textView, R.style.TimerTextStyleSmall)
        val paint: TextPaint = textView.getPaint()

        // Reserves 41 dp of the minimum width for other content. A minimum width of 180 dp leaves
        // 139 dp, converted to pixels. Missing options give 0 - 41, which returns below.
        val targetWidth: Int = ThemeUtils.dpToPx(context, getMinWidth(getWidgetOptions(appWidgetId, appWidgetManager)) - 41)

        if (targetWidth <= 0) return

        val bounds = Rect()

        // Measures the countdown text as it currently reads, or a fixed all-zero placeholder when
        // there is no order.
        val text = order?.let { TimeFormatter.formatDuration(OrderCountDownTimer.getRemainingTime(it)) } ?: "00:00:00"
        paint.getTextBounds(text, 0, text.length, bounds)
        val width: Int = bounds.width()
        val originalSize: Float = paint.getTextSize()

        // Scales linearly. Text 200 px wide at a 40 px size with a 150 px target gives (150 / 200)
        // * 40 = 30 px.
        var targetSize: Float = (targetWidth.toFloat() / width) * originalSize

        if (targetSize > originalSize) {
            // Не увеличиваем шрифт больше исходного
            targetSize = originalSize
        }
        views.setTextViewTextSize(R.id.widget_time_order_timer, TypedValue.COMPLEX_UNIT_PX, targetSize)
    }



    /**
     * Chooses the layout from the maximum size. The 3x2 layout is used only with at least 3
     * columns and 2 rows. Anything smaller, including missing options, uses 2x1.
     */
    private fun createRemoteViews(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int): RemoteViews {
        val options = getWidgetOptions(appWidgetId, appWidgetManager)
        val widthCells = calculateCellCount(getMaxWidth(options))
        val heightCells = calculateCellCount(getMaxHeight(options))

        return if  (widthCells >= 3 && heightCells >= 2) {
            RemoteViews(context.packageName, R.layout.widget_order_3x2)
        } else {
            RemoteViews(context.packageName, R.layout.widget_order_2x1)
        }
    }
    private fun calculateCellCount(size: Int): Int {
        // Treats each cell as 70 dp after a 30 dp margin. A size of 250 gives floor(220 / 70) = 3,
        // and 90 gives 0, which becomes 1. A size of 0 floors to -1, which stays as is, so the
        // small layout is chosen.
        val cells: Int = Math.floor((size - 30).toDouble() / 70).toInt()
        return if (cells == 0) 1 else cells
    }
    private fun getWidgetOptions(appWidgetId: Int, appWidgetManager: AppWidgetManager?): Bundle? = appWidgetManager?.getAppWidgetOptions(appWidgetId)
    /**
     * Each getter returns 0 when the options bundle or its key is absent.
     */
    private fun getMinWidth(widgetOptions: Bundle?): Int = if (widgetOptions != null && widgetOptions.containsKey(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH)) widgetOptions[AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH] as Int else 0
    private fun getMaxWidth(widgetOptions: Bundle?): Int = if (widgetOptions != null && widgetOptions.containsKey(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH)) widgetOptions[AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH] as Int else 0
    private fun getMaxHeight(widgetOptions: Bundle?): Int = if (widgetOptions != null && widgetOptions.containsKey(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT)) widgetOptions[AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT] as Int else 0

    /**
     * Compares the layout resource id. It decides the font fitting, the status label prefix and
     * the prepayment icon visibility.
     */
    private val RemoteViews.isLargeLayout: Boolean
        get() = this.layoutId == R.layout.widget_order_3x2

    /**
     * Records the order before drawing, so a later resize can redraw it from currentOrders without
     * a fetch. It always cancels the widget's previous timer, so only one countdown updates a
     * widget.
     */
    private fun bindOrder(views: RemoteViews, order: Order?, context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int) {
        currentOrders[appWidgetId] = order
        val timer = timers[appWidgetId]
        timer?.cancel()

        if (order == null) {
            setEmptyState(views, true)
            appWidgetManager.updateAppWidget(appWidgetId, views)
        } else {
            setEmptyState(views, false)

            val orderTimer = OrderCountDownTimer(order)
            // Each tick writes the formatted time into the same views and pushes the whole set to
            // the widget.
            orderTimer.setOnTickListener { time, _ ->
                views.setTextViewText(R.id.widget_time_order_timer, time)
                appWidgetManager.updateAppWidget(appWidgetId, views)
            }
            // When the countdown ends, a full refresh reloads the order history so the next valid
            // order, or the empty state, appears.
            orderTimer.setOnFinishListener { refreshWidget(context, appWidgetManager, appWidgetId, false) }
            orderTimer.start()

            timers[appWidgetId] = orderTimer

            fitTimerTextSize(context, views, appWidgetManager, appWidgetId, order)

            val dateText = String.format(ResourceStrings.getString(R.string.history_order_time), dateFormat.format(order.date))
            views.setTextViewText(R.id.widget_time_order_date, dateText)

            views.setTextViewText(
                R.id.widget_time_order_status, (if (views.isLargeLayout) ResourceStrings.getString(R.string.history_order_status) + " " else "") +
                    OrderStatusHelper.getStatusText(order)
            )

            views.setViewVisibility(
                R.id.widget_time_order_prepayment,
                if (order.payment?.status == PaymentStatus.YES && !views.isLargeLayout) View.VISIBLE else View.GONE
            )
            ThemeUtils.getBitmap(context, R.drawable.ic_prepayment, prepaymentIconSize)?.let { bitmap ->
                views.setImageViewBitmap(R.id.widget_time_order_prepayment, bitmap)
            }

            appWidgetManager.updateAppWidget(appWidgetId, views)
        }
    }

    private fun setEmptyState(views: RemoteViews, isEmpty: Boolean) {
        views.setViewVisibility(R.id.widget_time_order_empty, if (isEmpty) View.VISIBLE else View.GONE)
        views.setViewVisibility(R.id.widget_time_order_content_container, if (isEmpty) View.GONE else View.VISIBLE)
    }

    /**
     * The refresh button becomes INVISIBLE rather than GONE, so it keeps its layout space while
     * the spinner shows.
     */
    private fun setLoading(views: RemoteViews, isLoading: Boolean, appWidgetManager: AppWidgetManager, appWidgetId: Int) {
        views.setViewVisibility(R.id.widget_time_order_progress, if (isLoading) View.VISIBLE else View.GONE)
        views.setViewVisibility(R.id.widget_time_order_refresh, if (isLoading) View.INVISIBLE else View.VISIBLE)
        appWidgetManager.updateAppWidget(appWidgetId, views)
    }

    /**
     * The spinner is shown only for a normal refresh. After a resize the cached order is already
     * on screen, so the reload happens silently.
     */
    private fun scheduleRefresh(views: RemoteViews, context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int, update: Boolean) {
        if (update) {
            setLoading(views, true, appWidgetManager, appWidgetId)
        }

        // Load the latest order after 300 ms
        Handler(Looper.getMainLooper()).postDelayed({
            loadOrders(views, appWidgetManager, appWidgetId, context)
        }, 300)
    }

    /**
     * Builds fresh views each time, because the layout may change with the widget's size. Click
     * handlers and theming are set before any order data.
     */
    private fun refreshWidget(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int, optionsChanged: Boolean) {
        val views = createRemoteViews(context, appWidgetManager, appWidgetId)

        val historyIntent = Intent(context, MainActivity::class.java)
        historyIntent.putExtra(MainActivity.EXTRA_TYPE_ITEM, MenuTypeItem.ORDER_HISTORY)
        val historyPendingIntent: PendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Request code 0 is the same for every widget instance, so all of them share one
            // history PendingIntent.
            PendingIntent.getActivity(context, 0, historyIntent, PendingIntent.FLAG_IMMUTABLE)
        } else PendingIntent.getActivity(context, 0, historyIntent, 0)

        views.setOnClickPendingIntent(R.id.widget_time_order_container, historyPendingIntent)

        // The top background is tinted with the app theme's primary color via the ImageView setters
        // setImageResource and setColorFilter; the receiver's context has no app theme, so it is applied here.
        views.setInt(R.id.widget_time_order_top_container_background, "setImageResource", R.drawable.bg_widget_timer_order_top)
        views.setInt(R.id.widget_time_order_top_container_background, "setColorFilter", ThemeUtils.getThemeColor(ContextThemeWrapper(context, R.style.AppTheme)))
        ThemeUtils.getBitmap(context, R.drawable.ic_refresh_round_small, prepaymentIconSize)?.let { bitmap ->
            views.setImageViewBitmap(R.id.widget_time_order_refresh, bitmap)
        }
        // The refresh intent carries this widget's id, which onReceive reads to refresh only this
        // widget.
        views.setOnClickPendingIntent(R.id.widget_time_order_refresh, WidgetRefreshIntent.create(context, appWidgetId))

        // Pushes the frame first, so the buttons and background appear before any order is bound.
        appWidgetManager.updateAppWidget(appWidgetId, views)

        if (optionsChanged) {
            // On a resize the new layout is redrawn at once from the cached order, which may be
            // null and then shows the empty state.
            bindOrder(views, currentOrders[appWidgetId], context, appWidgetManager, appWidgetId)
        }

        // A resize passes false, so no spinner appears. Every other path shows the spinner before
        // the delayed load.
        scheduleRefresh(views, context, appWidgetManager, appWidgetId, !optionsChanged)
    }

    override fun onAppWidgetOptionsChanged(context: Context?, appWidgetManager: AppWidgetManager?, appWidgetId: Int, newOptions: Bundle?) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions)
        if (context != null && appWidgetManager != null) {
            refreshWidget(context, appWidgetManager, appWidgetId, true)
        }
    }

    override fun onDeleted(context: Context?, appWidgetIds: IntArray?) {
        // Cancel the countdown timers of the removed widgets and drop them with their orders
        if (appWidgetIds != null) {
            for (i in appWidgetIds) {
                val timer: OrderCountDownTimer? = timers.remove(i)
                timer?.cancel()
                currentOrders.remove(i)
            }
        }
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // super dispatches the standard widget actions, such as update, options change and delete,
        // to the overrides below.
        super.onReceive(context, intent)
        val appWidgetId: Int? = intent?.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
        val isRefresh: Boolean? = intent?.getBooleanExtra("UPDATE_APPWIDGET", false)

        // getBooleanExtra defaults to false, so only intents that carry UPDATE_APPWIDGET set to
        // true and a valid widget id go on to refresh.
        if (context == null || appWidgetId == null || appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID || (isRefresh != null && !isRefresh)) {
            return
        }

        val appWidgetManager = AppWidgetManager.getInstance(context)
        refreshWidget(context, appWidgetManager, appWidgetId, false)
    }

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        // There may be multiple widgets active, so update all of them
        for (appWidgetId in appWidgetIds) {
            // Passing false treats this as a normal refresh, with the spinner shown while the
            // history loads.
            refreshWidget(context, appWidgetManager, appWidgetId, false)
        }
    }
}
