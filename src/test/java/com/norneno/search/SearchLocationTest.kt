/*
 * Exercises the address search screen of MainActivity: text typed into search_edit is searched
 * once virtual time is moved on, the matches fill searchLocationListRecycler, and searchNotify
 * shows a hint or a not-found notice. A pick is handed back through FSResultHandler under
 * SearchLocationPresenter.RESULT_KEY, closes the search and becomes the delivery address that the
 * order form shows. The computation scheduler is replaced by a TestScheduler before any activity
 * exists, so every wait after typing happens only when type() advances it.
 */
package com.norneno.search

import android.content.Intent
import android.view.ViewGroup
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.NorneNo.NNSakura.R
import com.norneno.data.dto.foods.Food
import com.norneno.data.dto.foods.FoodParameter
import com.norneno.data.dto.geolocation.GeoAddress
import com.norneno.data.dto.leftmenu.MenuTypeItem
import com.norneno.presentation.base.navigation.FSResultHandler
import com.norneno.domain.App
import com.norneno.presentation.feature.main.activity.MainActivity
import com.norneno.presentation.feature.personalinfo.view.ProcessOrderView
import com.norneno.presentation.feature.search.presenter.SearchLocationPresenter
import host.StandInTest
import host.settle
import host.texts
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.schedulers.TestScheduler
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SearchLocationTest : StandInTest() {

    /**
     * Installed when the test instance is built, before open() creates the activity, so the
     * presenter's timed steps on the computation scheduler use this clock.
     */
    private val scheduler = TestScheduler().also { s -> RxJavaPlugins.setComputationSchedulerHandler { s } }

    /**
     * Removes the scheduler handler so it does not outlast this class's tests.
     */
    @After
    fun reset() = RxJavaPlugins.reset()

    private fun open(type: MenuTypeItem): MainActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java).putExtra(MainActivity.EXTRA_TYPE_ITEM, type)
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get().also { settle() }
    }

    private fun MainActivity.type(query: String) {
        findViewById<EditText>(R.id.search_edit).setText(query)
        // Virtual time is moved 700 ms so the search for the new text runs, then the results are
        // settled onto the screen.
        scheduler.advanceTimeBy(700, TimeUnit.MILLISECONDS)
        settle()
    }

    private val MainActivity.results get() = findViewById<RecyclerView>(R.id.searchLocationListRecycler)

    /**
     * Holds the hint before typing, "No address found" when nothing matches, and nothing while
     * results are listed.
     */
    private fun MainActivity.notice() = texts(findViewById(R.id.searchNotify))

    @Test
    fun typingShowsMatchesNotFoundAndCloseShowsTheHint() {
        val activity = open(MenuTypeItem.LOCATION)
        assertEquals(listOf("Type an address to find it"), activity.notice())
        activity.type("main street")
        // Each match shows two lines, the full address and its city, so two addresses give four
        // texts.
        assertEquals(listOf("12/1 Main Street, Springfield, USA", "Springfield", "40/2 Main Street, Springfield, USA", "Springfield"),
            texts(activity.results))
        assertEquals(emptyList<String>(), activity.notice())
        activity.type("usa")
        assertEquals(5, activity.results.adapter?.itemCount)
        activity.type("Atlantis")
        assertEquals(listOf("No address found"), activity.notice())
        assertEquals(0, activity.results.adapter?.itemCount)
        // Close must clear the text, the list and the notice even with results shown.
        activity.type("oak")
        activity.findViewById<android.view.View>(R.id.search_close).performClick()
        assertEquals("", activity.findViewById<EditText>(R.id.search_edit).text.toString())
        assertEquals(0, activity.results.adapter?.itemCount)
        assertEquals(listOf("Type an address to find it"), activity.notice())
    }

    @Test
    fun pickingAnAddressHandsItBackClosesAndKeepsItForTheOrderForm() {
        val activity = open(MenuTypeItem.MENU)
        var picked: GeoAddress? = null
        // The listener is registered with the activity before the search opens, so the pick
        // reaches it when the search closes.
        FSResultHandler.addResultListener(SearchLocationPresenter.RESULT_KEY, activity) { picked = it as GeoAddress }
        activity.openScreen(MenuTypeItem.LOCATION)
        settle()
        activity.type("oak")
        activity.results.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Picking closes the search and returns to the screen it was opened from.
        assertEquals(MenuTypeItem.MENU, activity.router.current?.type)
        val address = picked!!
        // All fields of the first "oak" match reach the listener, the coordinates as strings.
        assertEquals(listOf("Oak Avenue", "7", "Springfield", "USA", "62702", "39.8105", "-89.6502", "7/1 Oak Avenue, Springfield, USA"),
            listOf(address.street, address.house, address.city, address.country, address.zipCode, address.latitude, address.longitude, address.display))
        // Opened from the left menu, the pick is the delivery address that the order form shows.
        activity.openScreen(MenuTypeItem.BASKET)
        settle()
        // The form shows the address's display text and its title, the street in capitals and the
        // house: Oak Avenue and 7 give OAK AVENUE, 7.
        assertTrue(texts(activity.findViewById(R.id.main_content)).containsAll(listOf("7/1 Oak Avenue, Springfield, USA", "OAK AVENUE, 7")))
    }

    @Test
    fun pickedFromTheOrderFormTheAddressFillsIt() {
        // One food in the basket, so that BASKET opens the order form.
        App.instance().component().basket.add(Food(parameters = mutableListOf(FoodParameter().apply { cost = 12.5 })))
        val activity = open(MenuTypeItem.BASKET).also { settle() }
        val form = activity.findViewById<ViewGroup>(R.id.main_content).getChildAt(0) as ProcessOrderView
        // Invoked as the form's address row would, opening the search from the form.
        form.selectUserAddressListener!!.invoke()
        settle()
        activity.type("oak")
        activity.results.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Opened from the form, the search returns to BASKET.
        assertEquals(MenuTypeItem.BASKET, activity.router.current?.type)
        // The row keeps a title: the address's name as LOCATION lists it. A second pick replaces the first.
        assertTrue(texts(form).containsAll(listOf("7/1 Oak Avenue, Springfield, USA", "OAK AVENUE, 7")))
        form.selectUserAddressListener!!.invoke()
        settle()
        activity.type("maple")
        activity.results.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Maple Lane and 88 give MAPLE LANE, 88, and the form shows the second pick.
        assertTrue(texts(form).containsAll(listOf("88/3 Maple Lane, Springfield, USA", "MAPLE LANE, 88")))
    }
}
