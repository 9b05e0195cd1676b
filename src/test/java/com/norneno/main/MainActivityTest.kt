/*
 * Drives MainActivity end to end against the server data set up by the StandInTest base. It covers
 * left-drawer navigation, back handling, the call action, basket totals in the drawer and the
 * bottom bar, the bottom-menu layout and the start intent. start() clears the cached theme, branch
 * and city in AppConfig and AppFlags before launching, so each activity loads its settings afresh,
 * and settle() waits for that. The drawer helpers open the drawer without animation and idle the
 * looper before reading its rows.
 */
package com.norneno.main

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.GravityCompat
import androidx.core.view.children
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import com.NorneNo.NNSakura.R
import com.norneno.data.dto.foods.Food
import com.norneno.data.dto.foods.FoodParameter
import com.norneno.data.dto.leftmenu.MenuTypeItem
import com.norneno.data.dto.settings.Template
import com.norneno.domain.App
import com.norneno.presentation.feature.main.activity.MainActivity
import com.norneno.presentation.feature.main.view.MainViewImpl
import host.StandInTest
import host.settle
import host.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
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
import preferences.AppFlags
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1000dp")
class MainActivityTest : StandInTest() {

    /** Starts the app and lets the settings load from the stand-in. */
    private fun start(intent: Intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)): MainActivity {
        AppConfig.theme = null
        AppFlags.branch = null
        AppFlags.city = null
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get().also { settle() }
    }

    /**
     * The content root is the MainViewImpl, which takes the openDrawer, closeDrawer and lock-mode
     * calls.
     */
    private val MainActivity.mainView get() = findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as MainViewImpl
    private val MainActivity.content get() = findViewById<ViewGroup>(R.id.main_content)
    /**
     * Texts of the current screen only, read from inside main_content.
     */
    private fun MainActivity.screen() = texts(content)
    private val MainActivity.bottomBar get() = findViewById<ViewGroup>(R.id.main_activity_bottom_bar)

    private fun MainActivity.leftMenuRows(): List<View> {
        // Passing false opens the drawer without animation; idling then runs anything it posted
        // before the rows are read.
        mainView.openDrawer(GravityCompat.START, false)
        shadowOf(Looper.getMainLooper()).idle()
        return findViewById<RecyclerView>(R.id.recycler_view_left_drawer).children.toList()
    }

    private fun MainActivity.leftMenu() = leftMenuRows().flatMap { texts(it) }

    /**
     * Clicks the first drawer row whose title matches exactly, and throws if none does.
     */
    private fun MainActivity.pick(title: String) =
        leftMenuRows().first { it.findViewById<TextView>(R.id.left_menu_title).text == title }.performClick()

    /** Back, once the drawer has closed (Robolectric draws no frames, so its close animation never ends). */
    private fun MainActivity.back() {
        mainView.closeDrawer(GravityCompat.START, false)
        onBackPressed()
    }

    /**
     * Advances the main looper's clock by millis, running whatever falls due.
     */
    private fun after(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    @Test
    fun startsOnMenuWithTheDistrictHeaderAndTheSections() {
        val activity = start()
        assertEquals(MenuTypeItem.MENU, activity.router.current?.type)
        // The first row is the district header, followed by Profile and the sections in drawer
        // order.
        assertEquals(listOf("Old Town", "Profile", "Menu", "Basket", "Sales"), activity.leftMenu().take(5))
        // Row 2, Menu, is marked as the current section.
        assertTrue(activity.leftMenuRows()[2].isSelected)
    }

    @Test
    fun leftMenuPickOpensTheSectionOnceTheDrawerHasClosedAndBackReturns() {
        val activity = start()
        activity.pick("Sales")
        // At 449 ms after the pick the section has not changed; one more ms, 450 in all, opens
        // Sales.
        after(449)
        assertEquals(MenuTypeItem.MENU, activity.router.current?.type)
        after(1)
        assertEquals(listOf("Sales"), activity.screen())

        // Back from Sales returns to Menu in both the router and the main view, and the drawer
        // marks Menu again.
        activity.back()
        assertEquals(MenuTypeItem.MENU, activity.router.current?.type)
        assertEquals(MenuTypeItem.MENU, activity.mainView.getCurrentType())
        assertTrue(activity.leftMenuRows()[2].isSelected)
        // Back on Menu finishes the activity.
        activity.back()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun rePickingTheCurrentSectionDoesNothing() {
        val activity = start()
        val shown = activity.content.getChildAt(0)
        activity.pick("Menu")
        after(450)
        // Picking Menu from the drawer and opening MENU directly both keep the same content view.
        activity.openScreen(MenuTypeItem.MENU)
        assertSame(shown, activity.content.getChildAt(0))
    }

    @Test
    fun aLaterPickReplacesThePendingOne() {
        val activity = start()
        activity.pick("About us")
        // About us is still pending at 200 ms when Sales is picked. Sales shows 450 ms later, and
        // back goes straight to Menu, so About us never reached the back stack.
        after(200)
        activity.pick("Sales")
        after(450)
        assertEquals(listOf("Sales"), activity.screen())
        activity.back()
        assertEquals(MenuTypeItem.MENU, activity.router.current?.type)
    }

    @Test
    fun phoneDialsTheBranchPhoneAndWithoutADialerShowsTheError() {
        val activity = start()
        activity.pick("Call us")
        // The dial intent carries the branch phone, and the screen stays on Menu.
        val dial = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:+15550100200", dial.dataString)
        assertEquals(MenuTypeItem.MENU, activity.router.current?.type)

        // From here Robolectric checks started intents against installed activities. None handles
        // ACTION_DIAL, so the second pick ends in the error dialog.
        shadowOf(activity.application).checkActivities(true)
        activity.pick("Call us")
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("No app on this device can make calls", dialog.findViewById<TextView>(android.R.id.message)!!.text)
    }

    @Test
    fun basketCostShowsOnTheBasketRowAndTheBottomBarAndTheProfileRowTakesItsTitle() {
        val activity = start()
        val basket = App.instance().component().basket
        // Two items at 617.25 make 1234.5, shown grouped as "1 234.5" on the basket row and under
        // Basket in the bottom bar.
        repeat(2) { basket.add(Food(parameters = mutableListOf(FoodParameter().apply { cost = 617.25 }))) }
        activity.mainView.setProfileTitle("Alice")
        assertEquals(listOf("Old Town", "Alice", "Menu", "Basket", "1 234.5"), activity.leftMenu().take(5))
        assertEquals("Basket\n1 234.5", (activity.bottomBar.getChildAt(2) as TextView).text.toString())

        // A null title puts the default "Profile" back.
        activity.mainView.setProfileTitle(null)
        assertEquals("Profile", activity.leftMenu()[1])
    }

    @Test
    fun bottomMenuWhenTheThemeAsksForItDrawerOtherwiseNeitherWithoutDelivery() {
        val activity = start()
        val mainView = activity.mainView
        // With the theme as loaded, the bottom bar is hidden and the drawer is free to open.
        assertEquals(View.GONE, activity.bottomBar.visibility)
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, mainView.getDrawerLockMode(GravityCompat.START))

        // A template change takes effect through setupBottomMenu, which then shows the bar and
        // locks the drawer closed.
        AppConfig.theme = AppConfig.theme!!.copy(template = Template.MENU_BOTTOM)
        mainView.setupBottomMenu()
        assertEquals(View.VISIBLE, activity.bottomBar.visibility)
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, mainView.getDrawerLockMode(GravityCompat.START))
        // Bottom bar child 3 opens order history, and child 0 returns to the menu.
        activity.bottomBar.getChildAt(3).performClick()
        assertEquals(MenuTypeItem.ORDER_HISTORY, activity.router.current?.type)
        activity.bottomBar.getChildAt(0).performClick()
        var collapsed = false
        mainView.setBottomMenuCollapseListener { collapsed = true }
        // Clicking child 0 again while on Menu calls the collapse listener set just before, and
        // the section stays Menu.
        activity.bottomBar.getChildAt(0).performClick()
        assertEquals(MenuTypeItem.MENU, activity.router.current?.type)
        assertTrue(collapsed)

        // Without delivery, setupBottomMenu hides the bar, but the drawer stays locked closed.
        AppFlags.branch = AppFlags.branch!!.copy(delivery = false)
        mainView.setupBottomMenu()
        assertEquals(View.GONE, activity.bottomBar.visibility)
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, mainView.getDrawerLockMode(GravityCompat.START))
    }

    @Test
    fun widgetIntentOpensOrderHistory() {
        // EXTRA_TYPE_ITEM in the start intent makes that section the first one shown.
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
            .putExtra(MainActivity.EXTRA_TYPE_ITEM, MenuTypeItem.ORDER_HISTORY)
        val activity = start(intent)
        assertEquals(MenuTypeItem.ORDER_HISTORY, activity.router.current?.type)
        assertEquals(MenuTypeItem.ORDER_HISTORY, activity.mainView.getCurrentType())
    }
}
