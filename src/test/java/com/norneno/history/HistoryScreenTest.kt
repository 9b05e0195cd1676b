/*
 * Robolectric tests of the ORDER_HISTORY screen, opened from MainActivity's start on a 6000dp-tall
 * screen so that the RecyclerView lays out every card as a child. card finds a card by the digits
 * of its cost, after settle has run the looper until at least five cards exist. The text helper
 * reads a TextView or joins the texts found in a container. Tests check each card's status,
 * number, pickup, pay, route and map rows, and follow the pay row's web page back to history.
 */
package com.norneno.history

import android.content.DialogInterface
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.NorneNo.NNSakura.R
import com.maps.OrderLocationMap
import com.norneno.data.dto.leftmenu.MenuTypeItem
import com.google.gson.JsonParser
import com.norneno.presentation.feature.history.view.HistoryOrderItemView
import com.norneno.presentation.feature.main.activity.MainActivity
import com.norneno.presentation.feature.webpayment.view.NorneNoWebView
import com.norneno.order.latestDialog
import com.norneno.order.post
import com.norneno.order.screen
import host.StandInTest
import host.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import server.Request
import server.takeOrder
import java.time.Duration

/** ORDER_HISTORY from the app's start, fed by the stand-in's data file (tall screen: every card is laid out). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h6000dp")
class HistoryScreenTest : StandInTest() {

    /**
     * Built on first use. JUnit makes a new instance for each test, so every test gets its own
     * activity, started by its first lookup.
     */
    private val activity by lazy { Robolectric.buildActivity(MainActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
            .putExtra(MainActivity.EXTRA_TYPE_ITEM, MenuTypeItem.ORDER_HISTORY)).setup().get() }
    private val list: RecyclerView get() = activity.findViewById(R.id.history_list)

    /**
     * Only laid-out children are counted, which is why the screen is made tall.
     */
    private fun cards() = (0 until list.childCount).map { list.getChildAt(it) as HistoryOrderItemView }

    /**
     * Up to 400 rounds of 20 ms virtual time and 25 ms real sleep. It returns once five cards
     * exist; otherwise it ends silently, and card's first() fails instead.
     */
    private fun settle(): Unit = repeat(400) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        if (cards().size >= 5) return
        Thread.sleep(25)
    }

    /** The card of the data file's order with this total (its digits). */
    private fun card(total: String): HistoryOrderItemView {
        // Settles only while fewer than five cards exist, so later lookups reuse the laid-out
        // cards.
        if (cards().size < 5) settle()
        // Keeping only the digits turns a formatted cost into a plain number such as 12505.
        // first() throws NoSuchElementException when no card matches.
        return cards().first { it.text(R.id.history_item_cost).filter(Char::isDigit) == total }
    }

    /**
     * A non-TextView row gives the strings texts finds in it, joined by single spaces.
     */
    private fun View.text(id: Int) = findViewById<View>(id).let { v ->
        (v as? TextView)?.text?.toString() ?: texts(v).joinToString(" ")
    }

    private fun View.shown(id: Int) = findViewById<View>(id).isShown

    @Test
    fun cardsShowStatusCostNumberDatePickupAndPrepayment() {
        val transit = card("12505")
        assertEquals("On the way", transit.text(R.id.history_item_status))
        // The status chip's background is tinted with the in-transit colour in MULTIPLY mode.
        assertEquals(PorterDuffColorFilter(ContextCompat.getColor(activity, R.color.order_status_in_transit), PorterDuff.Mode.MULTIPLY),
            transit.findViewById<View>(R.id.history_item_status).background.colorFilter)
        assertEquals("#1005", transit.text(R.id.history_item_number))
        assertTrue(transit.shown(R.id.history_item_date))
        assertEquals("Delivery by courier", transit.text(R.id.history_item_pickup))
        assertFalse(transit.shown(R.id.history_item_prepayment))

        val prepaid = card("640")
        assertEquals("New", prepaid.text(R.id.history_item_status))
        assertEquals("Pickup: Sakura Riverside, 3 Quay Road", prepaid.text(R.id.history_item_pickup))
        assertTrue(prepaid.shown(R.id.history_item_prepayment))
        assertTrue(prepaid.shown(R.id.history_item_number))

        // The number is hidden while payment is awaited and for canceled orders.
        assertFalse(card("890").shown(R.id.history_item_number))
        val canceled = card("420")
        assertEquals("Canceled", canceled.text(R.id.history_item_status))
        assertFalse(canceled.shown(R.id.history_item_number))
    }

    @Test
    fun payRowOpensTheOrdersPaymentPageWhoseFailLeadsBackAndWhoseSuccessToHistoryWithTheOrderPaid() {
        // Places a card_online order with total 77 through takeOrder and keeps the id from its
        // JSON answer, which ends the pay URL.
        val id = JsonParser.parseString(takeOrder(Request(mapOf(), mapOf(), """{"payment_id":"card_online","total":77}""")).body).asJsonObject["id"]
        // Failure comes first, so the order is still unpaid and its pay row can be clicked again
        // for the success pass.
        for (success in listOf(false, true)) {
            card("77").findViewById<View>(R.id.history_item_pay_container).performClick()
            val page = activity.screen() as NorneNoWebView
            val url = shadowOf(page).lastLoadedUrl
            assertEquals(server.url + "pay/" + id.asString, url)
            // "Pay" sends the page's form: the stand-in marks the order paid and redirects to the success URL.
            shadowOf(page).webViewClient.onPageStarted(page, if (success) post(url).getHeaderField("Location") else "$url/fail", null)
            // A failed payment shows a dialog, and its positive button leads back.
            if (!success) latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            // Both outcomes end on ORDER_HISTORY.
            assertEquals(MenuTypeItem.ORDER_HISTORY, activity.router.current?.type)
        }
        // After the success pass the order is paid, so its pay row is gone.
        assertFalse(card("77").shown(R.id.history_item_pay_container))

        // No pay row when paid, when not online, or when canceled though awaiting online payment.
        listOf("640", "12505", "420").forEach { assertFalse(it, card(it).shown(R.id.history_item_pay_container)) }
    }

    @Test
    fun routeRowOpensTheRouteForAnActivePickupOrder() {
        card("640").findViewById<View>(R.id.history_item_route_container).performClick()
        val route = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, route.action)
        // The route intent is a geo: URI that begins with the pickup point's coordinates.
        assertTrue(route.dataString!!, route.dataString!!.startsWith("geo:51.5033,-0.1196"))

        // Courier, done and canceled orders have no route.
        listOf("12505", "1730", "420").forEach { assertFalse(it, card(it).shown(R.id.history_item_route_container)) }
    }

    @Test
    fun mapRowOfACourierOrderInTransitExpandsAndCollapses() {
        val transit = card("12505")
        val map = transit.findViewById<OrderLocationMap>(R.id.history_item_location_map)
        val row = transit.findViewById<View>(R.id.history_item_location_map_container)
        // A done order has no map row.
        assertFalse(card("1730").shown(R.id.history_item_location_map_container))

        row.performClick()
        // 500 ms of virtual time lets the delayed work of the expand run before any height is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals("Hide the map", transit.text(R.id.history_item_location_map_title))
        assertTrue(transit.findViewById<View>(R.id.history_item_location_map_wrapper).height > 0)
        assertTrue(map.isShown)
        // The map holds the order's location only while expanded, and collapsing sets it back to
        // null, as checked below.
        assertEquals("51.5072", map.orderLocation?.latitude)

        row.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals("Show on the map", transit.text(R.id.history_item_location_map_title))
        assertEquals(0, transit.findViewById<View>(R.id.history_item_location_map_wrapper).height)
        assertFalse(map.isShown)
        assertEquals(null, map.orderLocation)
    }
}
