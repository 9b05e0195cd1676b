/*
 * Robolectric tests of TimeOrderAppWidget. Orders are added straight to OrderStore, a widget is
 * created through the shadow AppWidgetManager, and waitFor runs the main looper until the widget's
 * views, read back with getViewFor, show the loaded order. broadcast sends widget actions to the
 * provider by explicit class, with the id in both the single and the array extra. Tests cover the
 * shown order with its countdown, date and status, refreshing, the layout for each cell count, the
 * error state, and stopping the timer when the widget is deleted.
 */
package com.norneno.history

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.NorneNo.NNSakura.R
import com.google.gson.JsonObject
import com.norneno.data.dto.leftmenu.MenuTypeItem
import com.norneno.presentation.feature.main.activity.MainActivity
import com.norneno.presentation.feature.widget.TimeOrderAppWidget
import controller.FoodSoulController
import host.StandInTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import preferences.AppFlags
import server.OrderStore
import server.StubServer
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class TimeOrderAppWidgetTest : StandInTest() {

    private val app = RuntimeEnvironment.getApplication()
    private val manager = AppWidgetManager.getInstance(app)
    /**
     * Dates in AppFlags.API_DATE_FORMAT. Locale.US keeps the output the same whatever the default
     * locale is.
     */
    private val apiFormat = SimpleDateFormat(AppFlags.API_DATE_FORMAT, Locale.US)

    /** Sends an order as the order form does; [dueIn] ms from now, or the stand-in's default of an hour. */
    private fun postOrder(dueIn: Long? = null): JsonObject = OrderStore.add(JsonObject().apply {
        if (dueIn != null) addProperty("date", apiFormat.format(Date(System.currentTimeMillis() + dueIn)))
    })

    /**
     * Creates a widget with the 2x1 layout and returns its new id.
     */
    private fun create() = shadowOf(manager).createWidget(TimeOrderAppWidget::class.java, R.layout.widget_order_2x1)

    private fun view(id: Int) = shadowOf(manager).getViewFor(id)

    private fun text(id: Int, viewId: Int) = view(id).findViewById<TextView>(viewId).text.toString()

    /** Runs the widget's delayed load and waits for its answer. */
    private fun waitFor(condition: () -> Boolean) {
        // 300 ms of virtual time first, to pass the widget's delayed load. Then up to 400 rounds
        // of idling and 25 ms real sleep, about 10 s in all, for the answer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(25)
        }
        throw AssertionError("timed out")
    }

    private fun broadcast(action: String, id: Int, options: Bundle? = null) = app.sendBroadcast(
        Intent(action).setClass(app, TimeOrderAppWidget::class.java).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(id)).putExtra(AppWidgetManager.EXTRA_APPWIDGET_OPTIONS, options))

    /**
     * The order time in HH:mm for the default locale, parsed back from the API string.
     */
    private fun timeOf(order: JsonObject) = SimpleDateFormat("HH:mm", Locale.getDefault()).format(apiFormat.parse(order["date"].asString)!!)

    @Test
    fun updateShowsTheFirstValidOrderWithCountdownDateAndStatusAndOpensTheApp() {
        val valid = postOrder()
        postOrder(dueIn = -60_000) // newest, but its time has passed: skipped
        val id = create()
        waitFor { text(id, R.id.widget_time_order_timer).isNotEmpty() }

        // An order due in an hour shows 00:59:ss once a moment has passed; the regex allows any
        // seconds.
        assertTrue(text(id, R.id.widget_time_order_timer), text(id, R.id.widget_time_order_timer).matches(Regex("00:59:\\d\\d")))
        assertEquals("Order time: ${timeOf(valid)}", text(id, R.id.widget_time_order_date))
        assertEquals("New", text(id, R.id.widget_time_order_status))
        // The empty state stays hidden while an order is shown.
        assertEquals(View.GONE, view(id).findViewById<View>(R.id.widget_time_order_empty).visibility)

        view(id).findViewById<View>(R.id.widget_time_order_container).performClick()
        val started = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, started.component?.className)
        // The click opens MainActivity on ORDER_HISTORY.
        assertEquals(MenuTypeItem.ORDER_HISTORY, started.getSerializableExtra(MainActivity.EXTRA_TYPE_ITEM))
    }

    @Test
    fun refreshBroadcastLoadsTheOrdersAgain() {
        postOrder()
        val id = create()
        waitFor { text(id, R.id.widget_time_order_timer).isNotEmpty() }
        // Due in two hours and newer, so after a reload it is the first valid order.
        val newer = postOrder(dueIn = 2 * 60 * 60 * 1000L)

        view(id).findViewById<View>(R.id.widget_time_order_refresh).performClick()
        // A timer starting 01:59: shows that the reload picked up the newer order.
        waitFor { text(id, R.id.widget_time_order_timer).startsWith("01:59:") }
        assertEquals("Order time: ${timeOf(newer)}", text(id, R.id.widget_time_order_date))
    }

    @Test
    fun layoutFollowsTheCellCount() {
        postOrder()
        val id = create()
        waitFor { text(id, R.id.widget_time_order_timer).isNotEmpty() }
        // The top background under the white timer and status takes the theme's primary colour at each size.
        val primary = PorterDuffColorFilter(ContextCompat.getColor(app, R.color.color_primary), PorterDuff.Mode.SRC_ATOP)
        // The colour filter of the top background image, read again after each resize.
        fun top() = view(id).findViewById<ImageView>(R.id.widget_time_order_top_container_background).colorFilter
        assertEquals(primary, top())

        // Stores the sizes in the manager, then sends them in an options-changed broadcast as the
        // launcher would.
        fun resize(minWidth: Int, maxWidth: Int, maxHeight: Int) = Bundle().apply {
            putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, minWidth)
            putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, maxWidth)
            putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, maxHeight)
        }.also {
            manager.updateAppWidgetOptions(id, it)
            broadcast(AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED, id, it)
        }

        // (250 - 30) / 70 = 3 cells wide, (180 - 30) / 70 = 2 high: the 3x2 layout with "Status:".
        resize(minWidth = 180, maxWidth = 250, maxHeight = 180)
        // The options broadcast, to a provider of its own, keeps the shown order until the reload answers.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, view(id).findViewById<View>(R.id.widget_time_order_empty).visibility)
        waitFor { text(id, R.id.widget_time_order_status) == "Status: New" }
        // The primary tint survives the switch to the 3x2 layout.
        assertEquals(primary, top())

        // One cell high: back to 2x1.
        resize(minWidth = 80, maxWidth = 250, maxHeight = 99)
        // Status without its "Status:" prefix shows the 2x1 layout again.
        waitFor { text(id, R.id.widget_time_order_status) == "New" }
        assertEquals(primary, top())
        // The loads that the resizes started answer here, not in the next test, whose widget takes the same id.
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun anErrorShowsTheEmptyState() {
        val id = create()
        (shadowOf(manager).getAppWidgetProviderFor(id) as TimeOrderAppWidget).norneNoController =
            FoodSoulController(StubServer().start().also { it.stop() }.url)
        // A failed load shows the empty state and hides the content.
        waitFor { view(id).findViewById<View>(R.id.widget_time_order_empty).visibility == View.VISIBLE }
        assertEquals(View.GONE, view(id).findViewById<View>(R.id.widget_time_order_content_container).visibility)
    }

    @Test
    fun deletingTheWidgetStopsItsTimer() {
        postOrder()
        val id = create()
        waitFor { text(id, R.id.widget_time_order_timer).isNotEmpty() }
        val before = text(id, R.id.widget_time_order_timer)
        // Two virtual seconds move the countdown, so the text changes while the widget exists.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val ticking = text(id, R.id.widget_time_order_timer)
        assertNotEquals(before, ticking)

        broadcast(AppWidgetManager.ACTION_APPWIDGET_DELETED, id)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        // Three seconds after deletion the text has not changed, so no tick updated it.
        assertEquals(ticking, text(id, R.id.widget_time_order_timer))
    }
}
