/*
 * Robolectric tests of the REVIEWS screen in MainActivity: each test opens the screen, runs the
 * main looper through waitFor until the backend's answers reach the FeedBackAdapter, then checks
 * the list, the toolbar and the send-feedback form in the list's first child. The getters list,
 * adapter, texts, form and title look their views up again on every read, so they follow whichever
 * activity open built last. A FoodSoulController given to open can park its requests in held, and
 * waitFor releases one per round, which lets a test interleave slow answers with scrolling. After
 * each test, reset clears AppConfig.regional so that a bonus setting does not carry over to the
 * next test.
 */
package com.norneno.feedback

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.NorneNo.NNSakura.R
import com.norneno.data.dto.bonuses.BonusAccrual
import com.norneno.data.dto.bonuses.BonusRuleSettings
import com.norneno.data.dto.bonuses.BonusesSettings
import com.norneno.data.dto.feedback.OrderFeedback
import com.norneno.data.dto.leftmenu.MenuTypeItem
import com.norneno.data.dto.settings.RegionalSettings
import com.norneno.data.ws.response.OrderFeedBackResponse
import com.norneno.presentation.feature.feedback.presenter.FeedbackPresenter
import com.norneno.presentation.feature.feedback.view.FeedBackViewImpl
import com.norneno.presentation.feature.feedback.view.FeedbackView
import com.norneno.presentation.feature.feedback.view.SendFeedbackItemView
import com.norneno.presentation.feature.main.activity.MainActivity
import controller.FoodSoulController
import feedback.FeedBackAdapter
import com.sun.net.httpserver.HttpServer
import host.StandInTest
import java.io.File
import java.net.InetSocketAddress
import java.time.Duration
import java.util.Date
import org.junit.After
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
import org.robolectric.shadows.ShadowDialog
import preferences.AppConfig
import storage.HiddenFeedBacks
import navigation.Screen

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class FeedbackTest : StandInTest() {

    /**
     * Set by open. Every getter below reads through it, so calling one before open throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var activity: MainActivity
    private val list get() = activity.findViewById<RecyclerView>(R.id.list_feedback)
    private val adapter get() = list.adapter as FeedBackAdapter
    /**
     * Text of each loaded review in adapter order. Tests compare it with its distinct() to show
     * that no review repeats.
     */
    private val texts get() = adapter.getItems().map { it.text }
    /**
     * getChildAt counts laid-out children, not adapter positions, so child 0 is the form only
     * while the list is scrolled to its top.
     */
    private val form get() = list.getChildAt(0) as SendFeedbackItemView
    private val title get() = activity.findViewById<TextView>(R.id.toolbarTitle).text.toString()

    /** Requests to a slow backend: each step of waitFor answers the oldest. */
    private val held = ArrayDeque<Runnable>()

    /** REVIEWS with its presenter talking to the backend through [controller] when one is given. */
    private fun open(controller: FoodSoulController? = null) {
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
            .putExtra(MainActivity.EXTRA_TYPE_ITEM, MenuTypeItem.REVIEWS)
        // setup() moves the activity through create, start and resume, so the REVIEWS screen
        // chosen by the extra is laid out before waitFor polls.
        activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        // With a controller, a second REVIEWS screen is navigated to whose presenter talks through
        // it.
        controller?.let(::showReviews)
        // Ready means at least one list item plus a picker text beginning with "Order", so the
        // orders answer has arrived too. With no orders this never holds and waitFor throws.
        waitFor { adapter.getItems().isNotEmpty() && formText(R.id.item_send_feedback_select_order).startsWith("Order") }
    }

    /**
     * attachToRoot is false, so the presenter starts on the inflated view before the router places
     * it under parent.
     */
    private fun showReviews(controller: FoodSoulController) = activity.router.navigate(Screen(MenuTypeItem.REVIEWS) { parent ->
        LayoutInflater.from(parent.context).inflate(R.layout.feedback_view, parent, false).also {
            FeedbackPresenter(it as FeedbackView, controller, activity).start()
        }
    })

    /** Runs the main looper, with its clock, until the backend's answers have been shown. */
    private fun waitFor(condition: () -> Boolean) {
        // At most 300 rounds, each of 20 ms virtual time and 10 ms real sleep. Each round releases
        // only one parked request, so a held backend needs at least as many rounds as it has
        // requests.
        repeat(300) {
            held.removeFirstOrNull()?.run()
            // Advances the looper's virtual clock by 20 ms, running every message posted or
            // delayed into that span.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (condition()) return
            // Real time, so that threads answering the backend can finish before the next check.
            Thread.sleep(10)
        }
        throw AssertionError("condition not met")
    }

    private fun formText(id: Int) = form.findViewById<TextView>(id).text.toString()

    private fun click(id: Int) = form.findViewById<View>(id).performClick()

    @After
    fun reset() {
        // AppConfig.regional is shared state that bonusTextShowsOnlyWhenBonusesRewardFeedback
        // replaces, and clearing it returns the next test to the defaults.
        AppConfig.regional = null
    }

    @Test
    fun listShowsFirstPageLoadsTheNextByOffsetAtItsEndAndRefreshes() {
        open()
        // The first page holds ten reviews, so the offset for the next request starts at 10.
        assertEquals(10, adapter.getOffset())
        // FeedBackViewImpl sits two levels above the RecyclerView.
        assertTrue((list.parent.parent as FeedBackViewImpl).hasAttachment())
        assertTrue("Hot and fresh, delivered early." in texts)

        // Binding the last position makes the list ask for the page at the current offset.
        list.scrollToPosition(adapter.itemCount - 1)
        waitFor { adapter.getOffset() > 10 }
        assertEquals("Wrong drink in the bag.", texts.last())
        // The joined pages contain no duplicate texts.
        assertEquals(texts.distinct(), texts)
        list.scrollToPosition(adapter.itemCount - 1)
        // A second scroll to the end runs until itemCount is exactly offset + 1, one row beside
        // the reviews.
        waitFor { adapter.itemCount == adapter.getOffset() + 1 }

        list.scrollToPosition(0)
        // SwipeRefreshLayout keeps its listener in the private field mListener. Reflection reads
        // it so that onRefresh can be called as a swipe would.
        val refresh = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (refresh.get(activity.findViewById(R.id.swipe_refresh_feedback)) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // A refresh starts again from the first page, so the offset returns to 10.
        waitFor { adapter.getOffset() == 10 }
    }

    @Test
    fun toolbarIconSwitchesBetweenAllAndOwnReviews() {
        open()
        val container = activity.findViewById<LinearLayout>(R.id.toolbarContainer)
        // The mode toggle is taken to be the toolbar container's last child.
        val icon = container.getChildAt(container.childCount - 1)
        assertEquals("Reviews", title)

        icon.performClick()
        // In own-reviews mode every item is by Alex, which marks the switch as finished.
        waitFor { adapter.getItems().all { it.name == "Alex" } }
        assertEquals("My reviews", title)
        assertTrue("The rolls arrived cold." in texts)

        icon.performClick()
        // One item by someone else shows that all reviews are back.
        waitFor { adapter.getItems().any { it.name != "Alex" } }
        assertEquals("Reviews", title)
    }

    @Test
    fun hiddenReviewsAreLeftOut() {
        // The hidden id is stored before the screen opens. commit writes synchronously, so the
        // stored set is in place before the screen loads.
        RuntimeEnvironment.getApplication().getSharedPreferences(HiddenFeedBacks.PREFS, Context.MODE_PRIVATE)
            .edit().putStringSet(HiddenFeedBacks.KEY_IDS, setOf("f1")).commit()
        open()
        assertFalse(adapter.getItems().any { it.id == "f1" })
        // f3 still appears, which shows that the list loaded and only f1 was left out.
        assertTrue(adapter.getItems().any { it.id == "f3" })
    }

    @Test
    fun emptyListShowsTheEmptyState() {
        // Port 0 takes any free port. Every path answers with empty feedbacks and orders.
        val empty = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { exchange ->
                val body = """{"feedbacks":[],"orders":[]}""".toByteArray()
                exchange.sendResponseHeaders(200, body.size.toLong())
                exchange.responseBody.use { it.write(body) }
            }
            start()
        }
        // open() with the default backend first, because its wait needs orders; the empty screen
        // is navigated to afterwards.
        open()
        showReviews(FoodSoulController("http://127.0.0.1:${empty.address.port}/"))
        // Two rows: the form and the empty-state text.
        waitFor { adapter.itemCount == 2 }
        assertEquals("No reviews yet", (list.getChildAt(1) as TextView).text.toString())
        assertEquals("No orders to review yet", formText(R.id.item_send_feedback_select_order))
        assertFalse((list.parent.parent as FeedBackViewImpl).hasAttachment())
        // stop(0) closes the server without waiting for open exchanges.
        empty.stop(0)
    }

    @Test
    fun writtenReviewWithPhotoIsSentAndAppearsInTheListWithEveryReviewOnce() {
        // Every request of this controller is parked in held, so its answers come only as waitFor
        // releases them.
        open(FoodSoulController(server.url) { held += it })
        click(R.id.item_write_feedback_container)
        assertEquals(View.VISIBLE, form.findViewById<View>(R.id.item_send_feedback_container).visibility)

        // Negative then positive leaves only positive selected, so the two choices exclude each
        // other.
        click(R.id.item_send_feedback_negative)
        click(R.id.item_send_feedback_positive)
        assertTrue(form.findViewById<View>(R.id.item_send_feedback_positive).isSelected)
        assertFalse(form.findViewById<View>(R.id.item_send_feedback_negative).isSelected)
        form.findViewById<TextView>(R.id.item_send_feedback_text).text = "Lovely gyoza"

        click(R.id.item_send_feedback_image)
        val picked = File.createTempFile("photo", ".jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        // The image click started an activity for result. Its recorded intent is answered with the
        // temp file's URI, as if that file had been picked.
        val request = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))

        click(R.id.item_send_feedback_send)
        // An emptied text field shows that the send was answered and the form was reset.
        waitFor { formText(R.id.item_send_feedback_text).isEmpty() }
        assertEquals(View.VISIBLE, form.findViewById<View>(R.id.item_write_feedback_container).visibility)
        // Scrolled down while the list reloads: the loading item asks for the next page before the first page is back.
        list.scrollToPosition(adapter.itemCount - 1)
        // Waits until the last row is bound, so its page request is issued while the reload is
        // still parked.
        waitFor { list.findViewHolderForAdapterPosition(adapter.itemCount - 1) != null }
        // Each round scrolls to the end again so every page gets requested, until nothing is
        // parked and itemCount equals offset + 1.
        waitFor { list.scrollToPosition(adapter.itemCount - 1); held.isEmpty() && adapter.itemCount == adapter.getOffset() + 1 }
        assertEquals("Lovely gyoza", texts.first())
        assertEquals("data:image/jpeg;base64,AQID", adapter.getItems().first().photo)
        // Fifteen reviews, all distinct: the early next-page answer did not add a page twice
        // beside the reloaded first one.
        assertEquals(listOf(15, 15), listOf(texts.size, texts.distinct().size))
    }

    @Test
    fun bonusTextShowsOnlyWhenBonusesRewardFeedback() {
        open()
        // The bonus text becomes visible once the default regional settings have arrived.
        waitFor { form.findViewById<View>(R.id.item_send_feedback_bonus).isShown }
        assertEquals("Get 50 bonuses for a review", formText(R.id.item_send_feedback_bonus))

        // A bonus accrual of 0.0 rewards no feedback. The new settings take effect when open
        // builds a fresh activity.
        AppConfig.regional = RegionalSettings(null, null, null, BonusesSettings(BonusRuleSettings(BonusAccrual(0.0))), null, null)
        open()
        assertEquals(View.GONE, form.findViewById<View>(R.id.item_send_feedback_bonus).visibility)
    }

    @Test
    fun orderPickerOffersTheMenuChoosesTheOnlyOrderOrListsSeveral() {
        open()
        val view = list.parent.parent as FeedBackViewImpl
        fun orders(vararg numbers: String) {
            // Feeds orders straight to the view without the backend. Number n becomes id "id<n>",
            // dated at the epoch, which shows as 01.01.1970.
            view.showOrderFeedback(OrderFeedBackResponse(numbers.map { OrderFeedback("id$it", it, Date(0)) }))
            // A condition that is true at once runs exactly one round, letting the form rebind.
            waitFor { true }
        }

        orders()
        assertEquals("No orders to review yet", formText(R.id.item_send_feedback_select_order))
        click(R.id.item_send_feedback_select_order)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { true }
        assertEquals(MenuTypeItem.MENU, activity.router.current?.type)
        // Back to the reviews, so the next orders reach a shown form.
        activity.router.back()

        orders("7")
        // A single order is chosen at once, and the dialog count below shows that clicking opens
        // nothing.
        assertEquals("Order #7 (01.01.1970)", formText(R.id.item_send_feedback_select_order))
        val shown = ShadowDialog.getShownDialogs().size
        click(R.id.item_send_feedback_select_order)
        assertEquals(shown, ShadowDialog.getShownDialogs().size)

        orders("8", "9")
        // With several orders the first is preselected. Item position 1 of the list dialog then
        // picks order 9.
        assertEquals("Order #8 (01.01.1970)", formText(R.id.item_send_feedback_select_order))
        click(R.id.item_send_feedback_select_order)
        val selection = ShadowDialog.getLatestDialog() as AlertDialog
        selection.listView.performItemClick(null, 1, 1)
        assertEquals("Order #9 (01.01.1970)", formText(R.id.item_send_feedback_select_order))
    }
}
