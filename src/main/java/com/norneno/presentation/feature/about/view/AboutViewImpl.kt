/*
 * Builds the About screen inside a swipe-to-refresh scroll view with a map. A presenter drives it
 * through the AboutView contract: it calls showInfo to rebuild the card list and
 * showPickupAddressesOnMap to place markers, and it toggles the progress indicator around loads.
 * Taps on pickup rows and on map markers both end in openRoute, which shares one flag so that only
 * one route screen opens at a time. scrollToSchedule finds the schedule card by its title and
 * scrolls to it after a delay, once layout has settled.
 */
package com.norneno.presentation.feature.about.view

import android.content.ActivityNotFoundException
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.RelativeLayout
import androidx.annotation.AttrRes
import androidx.annotation.StringRes
import androidx.core.widget.NestedScrollView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.NorneNo.NNSakura.R
import com.crashlytics.CrashlyticsManager
import com.norneno.data.dto.about.About
import com.norneno.data.dto.delivery.TimePeriod
import com.norneno.data.dto.geolocation.GeoCoordinates
import com.norneno.data.dto.pickup.PickupAddress
import com.norneno.presentation.base.view.ProgressView
import com.norneno.presentation.feature.maps.GeoLocationView
import preferences.AppFlags
import contract.AboutView
import dialog.positiveButton
import extensions.bindView
import androidx.core.view.children
import extensions.showDialog
import extensions.string as str
import extensions.getThemeColor as themeColor
import extensions.themeSecondaryColor
import extensions.toHex
import extensions.isDisplayed
import util.IntentHelper
import util.PickupPointsMapper
import kotlin.jvm.JvmOverloads

class AboutViewImpl @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0,
) : RelativeLayout(context, attrs, defStyleAttr), AboutView {

    private val progressView: ProgressView by bindView(R.id.progress_view)
    private val aboutGroup: ViewGroup by bindView(R.id.about_group)
    private val swipeRefresh: SwipeRefreshLayout by bindView(R.id.about_view_refresh)
    private val scrollView: NestedScrollView by bindView(R.id.about_view)
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private val mapView: GeoLocationView by bindView(R.id.aboutMap)

    private var pendingScroll: Runnable? = null
    private var pickupAddresses: List<PickupAddress>? = null
    // Prevents opening the route screen again while it is already being shown
    private var routeDialogShown: Boolean = false

    /**
     * The bound child views can be reached only once inflation has finished. The map stops its
     * parent from intercepting touches so that map gestures are not taken by the scroll or refresh
     * container.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        swipeRefresh.setColorSchemeColors(context.themeSecondaryColor)
        mapView.setRequestIntercept(allowIntercept = false)
        if (AppFlags.isMapHidden()) {
            mapView.visibility = View.GONE
        }
    }

    /**
     * Clearing aboutGroup first stops repeated calls from stacking cards. The add order below sets
     * the on-screen order: phone, pickup addresses, schedule, then the about text. A null schedule
     * falls back to the current branch's work time.
     */
    override fun showInfo(about: About, phone: String?, schedule: List<TimePeriod>?, pickupAddresses: List<PickupAddress>?) {
        aboutGroup.removeAllViews()
        this.pickupAddresses = pickupAddresses
        addPhone(phone)
        addPickupAddresses(pickupAddresses)
        addSchedule(schedule ?: AppFlags.currentBranch()?.workTime?.daysGlued)
        addAboutText(about.information)
    }

    /**
     * A pull-to-refresh already shows its own spinner, so the full progress view appears only for
     * loads that the user did not start by swiping.
     */
    override fun showProgress() {
        if (!swipeRefresh.isRefreshing) {
            progressView.show()
        }
    }

    /**
     * This clears both indicators, whichever one the load started.
     */
    override fun hideProgress() {
        if (swipeRefresh.isRefreshing) {
            swipeRefresh.isRefreshing = false
        }
        progressView.hide()
    }

    /**
     * Empty or null lists add no card at all.
     */
    private fun addPickupAddresses(pickupAddresses: List<PickupAddress>?) {
        if (pickupAddresses.isNullOrEmpty()) return
        val groupView = createCardView(R.string.about_pickup_address)
        for (address in pickupAddresses!!) {
            val pickupAddressesView = inflater.inflate(R.layout.about_pickup_address, groupView.groupView, false) as PickupAddressesView
            pickupAddressesView.bind(address.name, address.address, address.coordinates?.latitude, address.coordinates?.longitude, address.phone)
            // A row tap centres the map on the address at zoom 15, but only when it has both
            // coordinates. It then selects that address's marker by name and opens the route.
            pickupAddressesView.addressListener = { name, address, lat, lon, phone ->
                if (lat != null && lon != null) {
                    mapView.moveCamera(GeoCoordinates(lat.toDouble(), lon.toDouble()), 15f)
                }
                mapView.selectMarker(name)
                openRoute(name, address, lat?.toDouble(), lon?.toDouble(), phone)
            }

            groupView.addItem(pickupAddressesView)
        }
        // This runs once, after the loop, so it sees the row that is finally last.
        groupView.refreshLastChild()
        aboutGroup.addView(groupView)
    }

    private fun addPhone(phone: String?) {
        if (!phone.isNullOrEmpty()) {
            val phoneView = inflater.inflate(R.layout.about_phone, aboutGroup, false) as PhoneView
            phoneView.setPhone(phone)
            aboutGroup.addView(phoneView)
        }
    }

    /**
     * The index is passed along with each period, so each row is bound by its position in the
     * list.
     */
    private fun addSchedule(schedule: List<TimePeriod>?) {
        if (schedule.isNullOrEmpty()) return
        val groupView = createCardView(R.string.about_schedule)
        schedule?.forEachIndexed { index, timePeriod ->
            val scheduleView = inflater.inflate(R.layout.about_schedule, aboutGroup, false) as ScheduleView
            scheduleView.bindDay(index, timePeriod)
            groupView.addItem(scheduleView)
        }
        groupView.refreshLastChild()
        aboutGroup.addView(groupView)
    }

    /**
     * The text arrives as one CSS rule followed by HTML. For example, "p{margin:0}<b>Hi</b>"
     * splits into "p{margin:0" and "<b>Hi</b>". The rule is then closed again with the theme's
     * text and background colours added, so the WebView follows the app theme.
     */
    private fun addAboutText(text: String?) {
        if (!text.isNullOrEmpty()) {
            val groupView = createCardView(R.string.title_about_company)
            val aboutText = inflater.inflate(R.layout.about_text, aboutGroup, false) as WebView
            // A fixed zoom of 100 keeps the page from scaling with the system font size.
            aboutText.settings.textZoom = 100
            val cssDividerIndex = 0
            val textDividerIndex = 1
            // The first CSS rule ends at the first "}", theme colours are appended to it
            val cssWithText = text.split("}", limit = 2).takeUnless { it.isNullOrEmpty() } ?: return
            val css = cssWithText.getOrNull(cssDividerIndex)
            val textColorValue = context.themeColor(R.attr.colorMainText).toHex()
            val backgroundColorValue = context.themeColor(R.attr.colorBackground).toHex()
            val cssWithColors = "$css color: $textColorValue; background-color: $backgroundColorValue;}"
            val textWithCssDecoration = cssWithText.getOrNull(textDividerIndex)
            // The viewport meta tag makes the WebView lay out in device pixels rather than scaling
            // the content.
            val wrappedCssStart = """<head><meta name='viewport' content='target-densityDpi=device-dpi'/></head>"""
            val encoding = "utf-8"
            val result = wrappedCssStart + "$cssWithColors$textWithCssDecoration"
            aboutText.loadDataWithBaseURL(null, result, "text/html", encoding, null)
            groupView.addItem(aboutText)
            aboutGroup.addView(groupView)
        }
    }

    override fun setRefreshListener(listener: () -> Unit) {
        swipeRefresh.setOnRefreshListener(listener)
    }

    /**
     * The card is matched by its title string, so the check depends on createCardView setting that
     * same title. The 500 ms delay lets layout finish before top offsets are read. When the map is
     * visible, its height is added. For example, a card top of 800 and a 300 px map give a scroll
     * to 1100.
     */
    override fun scrollToSchedule() {
        val title = R.string.about_schedule.str
        val scheduleBlock = aboutGroup.children.toList().firstOrNull { it is AboutCardView && it.title == title } ?: return
        val action = Runnable {
            val distance = distanceBetween(scheduleBlock, scrollView)
            val scrollDistance = if (mapView.isDisplayed()) distance + mapView.height else distance
            scrollView.scrollTo(0, scrollDistance)
            pendingScroll = null
        }
        postDelayed(action, 500L)
        pendingScroll = action
    }

    private fun distanceBetween(view: View, parent: View): Int {
        val firstViewCoord = Rect()
        val secondViewCoord = Rect()
        view.getGlobalVisibleRect(firstViewCoord)
        parent.getGlobalVisibleRect(secondViewCoord)
        return view.top - parent.top
    }

    /**
     * Markers are zoomed to 15, and the map otherwise starts at 11. Tapping a marker opens the
     * same route flow as tapping a list row.
     */
    override fun showPickupAddressesOnMap(pickupAddresses: List<PickupAddress>?) {
        val markers = PickupPointsMapper.map(pickupAddresses)
        mapView.showMarkers(markers, horizontal = true, markerZoom = 15, defaultZoom = 11f)
        mapView.setSelectPickupAddressListener {
            openRoute(it.name, it.address, it.coordinates?.latitude?.toDouble() ?: 0.0, it.coordinates?.longitude?.toDouble() ?: 0.0, it.phone)
        }
    }

    private fun openRoute(name: String?, address: String?, lat: Double?, lon: Double?, phone: String?) {
        try {
            // The flag is set before the route is opened and cleared by the showRoute callback, or
            // at once when no app can show the route. This blocks a second tap from opening another
            // route screen.
            if(!routeDialogShown) {
                routeDialogShown = true
                IntentHelper.showRoute(context, name, address, lat, lon, phone) {
                    routeDialogShown = false
                }
            }
        } catch (e: ActivityNotFoundException) {
            routeDialogShown = false
            CrashlyticsManager.logThrowable(e)
            context.showDialog(R.string.about_route_error) {
                positiveButton {}
            }
        }
    }

    @Suppress("SameParameterValue")
    private fun createCardView(@StringRes titleId: Int): AboutCardView {
        val groupView = inflater.inflate(R.layout.about_card_group, aboutGroup, false) as AboutCardView
        groupView.title = titleId.str
        return groupView
    }
}
