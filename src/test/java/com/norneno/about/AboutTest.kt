/*
 * Robolectric tests of the About section, plus two helpers used across this package. openSection
 * starts MainActivity on a given menu item and lets it load. pull fires a SwipeRefreshLayout's
 * refresh listener the way a swipe does. The tests cover the card order and contents, map markers,
 * the dial intent, the schedule fallback, the route chooser's lifecycle, the error when no maps
 * app exists, refresh, and scrolling to the schedule. AppFlags values changed by a test are reset
 * after each test.
 */
package com.norneno.about

import android.app.AlertDialog
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import androidx.core.widget.NestedScrollView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.NorneNo.NNSakura.R
import com.norneno.data.dto.about.About
import com.norneno.data.dto.branch.Branch
import com.norneno.data.dto.branch.WorkTime
import com.norneno.data.dto.delivery.TimePeriod
import com.norneno.data.dto.leftmenu.MenuTypeItem
import com.norneno.presentation.feature.about.view.AboutCardView
import com.norneno.presentation.feature.about.view.AboutViewImpl
import com.norneno.presentation.feature.about.view.PhoneView
import com.norneno.presentation.feature.main.activity.MainActivity
import com.norneno.presentation.feature.maps.GeoLocationView
import host.StandInTest
import host.settle
import host.texts
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowWebView
import preferences.AppFlags

/** Opens a section of the app, which talks to the backend stand-in, and lets it load. */
fun openSection(type: MenuTypeItem): MainActivity {
    // The section to show travels to MainActivity as an intent extra under EXTRA_TYPE_ITEM.
    val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java).putExtra(MainActivity.EXTRA_TYPE_ITEM, type)
    // setup drives the activity through create, start and resume; settle() runs before returning
    // so that callers see the loaded screen.
    return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get().also { settle() }
}

/** Pulls the screen's refresh layout, as the user's swipe does, and lets it load. */
fun SwipeRefreshLayout.pull() {
    // isRefreshing is set first because calling onRefresh alone does not turn the spinner on; the
    // refresh test later expects it back at false.
    isRefreshing = true
    (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(this)
        as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    settle()
}

@RunWith(RobolectricTestRunner::class)
class AboutTest : StandInTest() {

    @After
    fun resetFlags() {
        AppFlags.branch = null
        AppFlags.mapHidden = false
    }

    private fun MainActivity.cards() = findViewById<ViewGroup>(R.id.about_group).children.toList()
    private fun MainActivity.map() = findViewById<GeoLocationView>(R.id.aboutMap)
    /**
     * The About screen's view is the parent of its refresh layout.
     */
    private fun MainActivity.aboutView() = findViewById<View>(R.id.about_view_refresh).parent as AboutViewImpl
    /**
     * The second card lists the pickup addresses; per the route tests, child 1 is the first point
     * and child 2 the second.
     */
    private fun MainActivity.addresses() = (cards()[1] as AboutCardView).groupView

    /** A route app for geo: links, as a maps app installs one. */
    private fun installRouteApp() {
        // Registers an activity with a VIEW filter for the geo scheme in Robolectric's package
        // manager, so geo intents resolve to it.
        val app = ComponentName("com.example.maps", "com.example.maps.Route")
        shadowOf(RuntimeEnvironment.getApplication().packageManager).apply {
            addActivityIfNotPresent(app)
            addIntentFilterForActivity(app, IntentFilter(Intent.ACTION_VIEW).apply { addDataScheme("geo") })
        }
    }

    @Test
    fun aboutShowsPhoneAddressesScheduleAndTextInOrderWithThePointsOnTheMap() {
        val activity = openSection(MenuTypeItem.ABOUT)
        val cards = activity.cards()
        // Card 0 is the phone; cards 1 to 3 are addresses, opening hours and the company text, in
        // that order.
        assertTrue(cards[0] is PhoneView)
        assertEquals(listOf("Pickup addresses", "Opening hours", "About the company"), cards.drop(1).map { (it as AboutCardView).title })
        // Each schedule row shows a day label and then a value: child 1 is Monday's hours, child 6
        // a full day, child 7 a day off.
        assertEquals(listOf("Monday", "10:00 - 22:00"), texts((cards[2] as AboutCardView).groupView.getChildAt(1)))
        assertEquals(listOf("Open 24 hours"), texts((cards[2] as AboutCardView).groupView.getChildAt(6)).drop(1))
        assertEquals(listOf("Day off"), texts((cards[2] as AboutCardView).groupView.getChildAt(7)).drop(1))
        // The company text is loaded into a WebView, and the expected HTML starts with a style
        // block of fixed margin and colours.
        val html = shadowOf((cards[3] as AboutCardView).groupView.getChildAt(1) as android.webkit.WebView).lastLoadDataWithBaseURL.data
        assertTrue(html, html.contains("<style>p{margin:0 0 8px 0; color: #212121; background-color: #FFFFFF;}</style><p>NNSakura"))
        // Marker titles must match the pickup point names in order, and the map must be visible.
        assertEquals(listOf("NNSakura Old Town", "NNSakura Riverside"), activity.map().map.markers.map { it.title })
        assertEquals(View.VISIBLE, activity.map().visibility)

        cards[0].performClick()
        val dial = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:+15550100200", dial.dataString)
    }

    @Test
    fun scheduleFallsBackToTheBranchWorkTimeAndAnEmptyOneShowsNoCard() {
        // showInfo is then called directly on the view to feed it hand-built data.
        val view = openSection(MenuTypeItem.ABOUT).aboutView()
        AppFlags.branch = Branch("+1", true, 1, 1, WorkTime(listOf(TimePeriod("09:00", "18:00", false))))
        val about = About("", null, null, null)

        // With null work time, the schedule falls back to the branch's work time set in AppFlags,
        // so its single period gives one Monday row.
        view.showInfo(about, null, null, null)
        assertEquals(listOf("Opening hours", "Monday", "09:00 - 18:00"), texts(view.findViewById(R.id.about_group)))
        // An empty list, unlike null, drops the schedule card; with the other fields empty, the
        // group then shows no text at all.
        view.showInfo(about, null, emptyList(), null)
        assertEquals(emptyList<String>(), texts(view.findViewById(R.id.about_group)))
    }

    @Test
    fun routeOpensOnceUntilItsChooserClosesFromAnAddressOrAMarker() {
        installRouteApp()
        val activity = openSection(MenuTypeItem.ABOUT)
        val map = activity.map()

        // Tapping the second address selects its marker, zooms to 15 and opens a chooser whose
        // last item is that point's phone.
        activity.addresses().getChildAt(2).performClick()
        val chooser = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("NNSakura Riverside", map.map.selectedMarker?.title)
        assertEquals(15f, map.map.camera?.zoom)
        assertEquals("+15550100202", shadowOf(chooser).items.last())
        // While the chooser is open, taps on another address or a marker must not open a second
        // one.
        activity.addresses().getChildAt(1).performClick()
        map.map.tapMarker("NNSakura Old Town")
        assertTrue(chooser === ShadowAlertDialog.getLatestAlertDialog())

        chooser.dismiss()
        // Idling the main looper lets the dismissal be processed before the next tap, which must
        // then open a new chooser.
        shadowOf(Looper.getMainLooper()).idle()
        map.map.tapMarker("NNSakura Old Town")
        val second = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(second !== chooser)
        assertEquals("NNSakura Old Town", map.map.selectedMarker?.title)
        // Item 0 starts the route: an intent to the installed maps app carrying a geo URI with the
        // point's coordinates and its URL-encoded name.
        shadowOf(second).clickOnItem(0)
        val route = shadowOf(activity).nextStartedActivity
        assertEquals("com.example.maps", route.component?.packageName)
        assertTrue(route.dataString!!.matches(Regex("geo:40\\.7127.*,-74\\.00.*\\(NNSakura%20Old%20Town\\)")))
    }

    @Test
    fun aMissingRouteAppShowsTheErrorDialogAndALaterTapTriesAgain() {
        val activity = openSection(MenuTypeItem.ABOUT)
        // With no app for geo links, tapping an address shows a plain error dialog instead of the
        // chooser.
        activity.addresses().getChildAt(1).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("No app on this device can show the route", dialog.findViewById<TextView>(android.R.id.message).text)
        assertNull(ShadowAlertDialog.getLatestAlertDialog())

        // button1 is the positive button; after it closes and a maps app appears, a marker tap
        // opens the chooser titled with the point's name.
        dialog.findViewById<View>(android.R.id.button1).performClick()
        installRouteApp()
        activity.map().map.tapMarker("NNSakura Old Town")
        assertEquals("NNSakura Old Town", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title)
    }

    @Test
    fun pullToRefreshReplacesTheCards() {
        val activity = openSection(MenuTypeItem.ABOUT)
        val refresh = activity.findViewById<SwipeRefreshLayout>(R.id.about_view_refresh)
        val before = activity.cards()
        refresh.pull()
        // There are again four cards, none of them an old instance, and the spinner has stopped.
        assertEquals(4, activity.cards().size)
        assertTrue(activity.cards().none { it in before })
        assertEquals(false, refresh.isRefreshing)
    }

    @Test
    fun scrollToScheduleScrollsToTheScheduleCardPastTheMapUnlessItIsHidden() {
        // Runs the same screen twice, with the map shown and with it hidden, and resets the flag
        // through the @After method.
        for (hidden in listOf(false, true)) {
            AppFlags.mapHidden = hidden
            val activity = openSection(MenuTypeItem.ABOUT)
            val scroll = activity.findViewById<NestedScrollView>(R.id.about_view)
            assertEquals(if (hidden) View.GONE else View.VISIBLE, activity.map().visibility)
            activity.aboutView().scrollToSchedule()
            // The scroll is not applied at once, so 500 ms of main-looper time are allowed to pass
            // before the offset is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            val mapHeight = if (hidden) 0 else activity.map().height
            // The expected offset is the schedule card's top within its group plus the map height,
            // which counts as 0 when the map is hidden.
            assertEquals(activity.cards()[2].top + mapHeight, scroll.scrollY)
        }
    }
}
