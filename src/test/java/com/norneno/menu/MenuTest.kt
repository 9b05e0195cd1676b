/*
 * Drives the menu screen of MainActivity against the server data from the StandInTest base. It
 * covers shown foods, prices, labels and header, the category bar following the scroll, search and
 * label filters, basket counters, placing an order, favourites, reloading once the server is back,
 * and the grid's columns on a tablet. This settle() runs twenty rounds of 50 ms looper time with
 * short real sleeps, so server replies and timed UI work can complete; tap() clicks and then
 * settles. The all, text and food helpers search the view tree depth-first and use first(), so a
 * missing view throws and fails the test.
 */
package com.norneno.menu

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import basket.Basket
import com.NorneNo.NNSakura.R
import com.norneno.data.dto.leftmenu.MenuTypeItem
import com.norneno.domain.App
import com.norneno.order.input
import com.norneno.presentation.base.view.CounterView
import com.norneno.presentation.base.view.ParameterView
import com.norneno.presentation.base.view.SearchView
import com.norneno.presentation.base.view.WebImageView
import com.norneno.presentation.feature.main.activity.MainActivity
import com.norneno.presentation.feature.menu.view.FoodItemView
import com.norneno.presentation.feature.menu.view.MenuViewImpl
import favorites.FavoriteRepository
import adapters.MenuAdapter
import android.os.Looper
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
import org.robolectric.annotation.GraphicsMode
import server.StubServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class MenuTest : StandInTest() {

    /** Lets the requests answer and the frames (layout, animations) run. */
    private fun settle() = repeat(20) {
        // Advances the looper clock, and the sleep lets other threads run between rounds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(10)
    }

    private fun tap(view: View) {
        view.performClick()
        settle()
    }

    private fun start(): MainActivity {
        return Robolectric.buildActivity(MainActivity::class.java).setup().get().also { settle() }
    }

    private val MainActivity.menu get() = findViewById<ViewGroup>(R.id.main_content).getChildAt(0) as MenuViewImpl
    private val MainActivity.recycler get() = findViewById<RecyclerView>(R.id.menu_recycler_view)

    /**
     * Depth-first list of this view and every descendant that is an instance of type, each parent
     * before its children.
     */
    private fun <T : View> View.all(type: Class<T>): List<T> = listOfNotNull(type.takeIf { it.isInstance(this) }?.cast(this)) +
        ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all(type) } } ?: emptyList())

    private fun View.text(text: String) = all(TextView::class.java).first { it.text.toString() == text }

    /**
     * The first FoodItemView whose bound food has that name; only rows the recycler has laid out
     * can be found.
     */
    private fun View.food(name: String) = all(FoodItemView::class.java).first { it.food?.name == name }

    /**
     * Finds a toolbar icon by the drawable resource it was created from, read through
     * Robolectric's drawable shadow.
     */
    private fun MainActivity.toolbarIcon(icon: Int) =
        menu.toolbar.all(ImageView::class.java).first { shadowOf(it.drawable).createdFromResId == icon }

    /**
     * Native graphics mode makes drawing produce real pixels, and the 4000dp-tall screen gives
     * room for the whole menu to lay out.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h4000dp-xhdpi")
    fun menuShowsFoodsHeaderAndCategories() {
        val activity = start()
        val texts = texts(activity.window.decorView)
        // foods with description, price, old price (Dragon), labels; a subcategory under its parent
        listOf("Philadelphia", "Salmon, cream cheese, cucumber", "250", "520", "600", "Hit", "Spicy", "Soups", "Miso soup")
            .forEach { assertTrue(it, it in texts) }
        // header: minimum sum, 150 minutes as hours and minutes, paid delivery, free from 1500
        listOf("500", "2 h 30 min", "150", "1 500").forEach { assertTrue(it, it in texts) }
        // the category bar lists a subcategory as "Parent / Sub"
        assertTrue(texts.containsAll(listOf("Rolls", "Hot dishes", "Hot dishes / Soups", "Drinks")))

        // a food's own image (orange), the theme's placeholder (grey) where a food has none
        fun colour(name: String): Int {
            val image = activity.recycler.food(name).findViewById<WebImageView>(R.id.food_item_menu_image)
            // Settles up to 50 more times while the image has no drawable, then draws the view
            // into a bitmap and samples its centre pixel.
            repeat(50) { if (image.imageView.drawable == null) settle() }
            return Bitmap.createBitmap(image.width, image.height, Bitmap.Config.ARGB_8888).also { image.draw(Canvas(it)) }
                .getPixel(image.width / 2, image.height / 2)
        }
        assertEquals(Color.rgb(0xF5, 0x8A, 0x3C), colour("Philadelphia"))
        assertEquals(Color.rgb(0xBD, 0xBD, 0xBD), colour("Yakisoba"))

        // price, old price and "Add" stand inside the card, and "Add" adds
        val dragon = activity.recycler.food("Dragon")
        val add = dragon.findViewById<View>(R.id.counterBasket)
        assertTrue(dragon.findViewById<View>(R.id.food_item_menu_old_price).width > 0)
        // The Add button's right edge, its screen x plus its width, does not pass the card's right
        // edge.
        assertTrue(IntArray(2).also(add::getLocationOnScreen)[0] + add.width <= IntArray(2).also(dragon::getLocationOnScreen)[0] + dragon.width)
        tap(add)
        assertEquals(1, App.instance().component().basket.countFor(1021))

        // pickup has no delivery cost
        val switcher = activity.findViewById<View>(R.id.menu_pd_switcher)
        // Pickup hides the header's delivery group, and Delivery shows it again.
        tap(switcher.text("Pickup"))
        assertFalse(activity.recycler.findViewById<View>(R.id.header_menu_delivery_group).isShown)
        tap(switcher.text("Delivery"))
        assertTrue(activity.recycler.findViewById<View>(R.id.header_menu_delivery_group).isShown)
    }

    @Test
    fun headerTimeIsMinutesUpTo90ThenHoursAndMinutesThenDays() {
        val activity = start()
        val menu = activity.menu
        fun time(minutes: Int): String {
            // Each call saves branch data with only timeMinutes changed, keeping categories,
            // labels and offers, then builds a fresh header to read the time from.
            val data = branch.BranchDataStore.getBranchData()!!
            branch.BranchDataStore.save(branch.BranchData(data.categories, data.labels, data.specialOffers,
                delivery.DeliveryTerms(timeMinutes = minutes)))
            return menu.createHeaderMenuView().findViewById<TextView>(R.id.header_menu_avg_time).text.toString()
        }
        // Up to 90 the time stays in minutes. 91 becomes "1 h 31 min", 1439 becomes "23 h 59 min",
        // and 2880, which is 48 hours, reads "2 day(s)".
        assertEquals("90 min", time(90))
        assertEquals("1 h 31 min", time(91))
        assertEquals("23 h 59 min", time(1439))
        assertEquals("2 day(s)", time(2880))
    }

    @Test
    fun categoryBarFollowsTheScrollAndAChipScrollsToItsCategory() {
        val activity = start()
        val bar = activity.findViewById<RecyclerView>(R.id.category_recycler)
        // An active chip is the one drawn with white text.
        fun chipActive(name: String) = bar.text(name).currentTextColor == Color.WHITE

        // getCategoryPosition gives the adapter position of category 21, the one the next
        // assertions show as Soups, and the scroll puts it at the top.
        val soups = (activity.recycler.adapter as MenuAdapter).getCategoryPosition(21)!!
        (activity.recycler.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(soups, 0)
        settle()
        assertTrue(chipActive("Hot dishes / Soups"))
        assertFalse(chipActive("Rolls"))

        // Tapping a chip scrolls the menu to that category and makes the chip active.
        tap(bar.text("Drinks"))
        assertTrue("Green tea" in texts(activity.recycler))
        assertTrue(chipActive("Drinks"))
    }

    @Test
    fun searchFiltersByTwoLettersOrLabelAndCollapsingRestoresTheMenu() {
        val activity = start()
        val adapter = activity.recycler.adapter
        val layout = activity.recycler.layoutManager as LinearLayoutManager
        // Scrolls to position 4 before searching; collapsing the search must bring this position
        // back.
        layout.scrollToPositionWithOffset(4, 0)
        settle()
        tap(activity.toolbarIcon(R.drawable.ic_action_search))
        val search = activity.findViewById<SearchView>(R.id.menu_search)
        assertTrue(search.isShown)
        fun found() = activity.recycler.adapter!!.itemCount

        // One letter leaves 5 items. Per the test's name, filtering by name starts at two letters,
        // and "so" narrows the list to name matches.
        search.editView.setText("s")
        assertEquals(5, found())
        search.editView.setText("so")
        assertEquals(2, found()) // Miso soup by name, Yakisoba by name
        search.editView.setText("cucumber")
        assertEquals(1, found()) // by description

        search.editView.setText("")
        // Clearing the text and picking the Spicy label filters by label instead, leaving 2 items.
        activity.findViewById<RecyclerView>(R.id.menu_search_labels).text("Spicy").performClick()
        assertEquals(2, found())

        search.setExpanded(false)
        settle()
        // Collapsing puts back the same adapter and the scroll position of 4.
        assertEquals(adapter, activity.recycler.adapter)
        assertEquals(4, layout.findFirstVisibleItemPosition())
    }

    @Test
    fun counterAddsPerParameterAndTheBasketButtonOpensTheBasket() {
        val activity = start()
        val basket: Basket = App.instance().component().basket
        // Both helpers look the Philadelphia card up afresh on every call.
        fun tapOnFood(id: Int) = tap(activity.recycler.food("Philadelphia").findViewById(id))
        fun parameter(text: String) = activity.recycler.food("Philadelphia").findViewById<ParameterView>(R.id.food_item_menu_parameter).text(text)
        tapOnFood(R.id.counterBasket)
        // The colour of the 4 pcs option after the first add. Tapping 8 pcs gives it that same
        // colour, so the mark follows the chosen option.
        val marked = (parameter("4 pcs").background as ColorDrawable).color
        tap(parameter("8 pcs"))
        assertEquals(marked, (parameter("8 pcs").background as ColorDrawable).color)
        // Add and then plus on 8 pcs make 2 of that entry, while the entry from the first add
        // stays at 1; minus then takes 8 pcs back to 1.
        tapOnFood(R.id.counterBasket)
        tapOnFood(R.id.counterPlusHorizontalContainer)
        assertEquals(1, basket.countFor(1011))
        assertEquals(2, basket.countFor(1012))
        tapOnFood(R.id.counterMinusHorizontalContainer)
        assertEquals(1, basket.countFor(1012))

        val button = activity.findViewById<TextView>(R.id.custom_menu_basket_button)
        // The basket button shows once the basket has items, and its text ends with the total,
        // 700.
        assertTrue(button.text.toString(), button.isShown && button.text.endsWith("700"))
        button.performClick()
        assertEquals(MenuTypeItem.BASKET, activity.router.current?.type)

        // A taken order empties the basket; back from the order history shows the menu with it empty.
        settle()
        // input() finds a field on the basket screen by its title.
        activity.input("Name").editView.setText("Ann")
        activity.input("Phone").editView.setText("5551234567")
        activity.input("Change from").editView.setText("1000")
        // Sending the order moves to order history and empties the basket.
        tap(activity.findViewById(R.id.send_order))
        assertEquals(MenuTypeItem.ORDER_HISTORY, activity.router.current?.type)
        assertTrue(basket.isEmpty)
        activity.onBackPressed()
        settle()
        assertEquals(MenuTypeItem.MENU, activity.router.current?.type)
        // Back on the menu, the counter reads 0, the basket button is hidden and no drawer row
        // shows a cost.
        assertEquals(0, activity.recycler.food("Philadelphia").findViewById<CounterView>(R.id.food_item_counter).count)
        assertFalse(activity.findViewById<View>(R.id.custom_menu_basket_button).isShown)
        val leftMenu = activity.findViewById<ViewGroup>(R.id.recycler_view_left_drawer)
        assertFalse((0 until leftMenu.childCount).any { leftMenu.getChildAt(it).findViewById<View>(R.id.left_menu_cost).visibility == View.VISIBLE })
    }

    @Test
    fun favouriteIconToggles() {
        val activity = start()
        val icon = activity.recycler.food("Dragon").findViewById<View>(R.id.food_item_favorite)
        tap(icon)
        // Each tap flips the stored favourite state, which a new repository reads back.
        assertTrue(FavoriteRepository().isFavorite(102))
        tap(icon)
        assertFalse(FavoriteRepository().isFavorite(102))
    }

    @Test
    fun aStandInThatIsDownShowsTheErrorAndPullToRefreshReloads() {
        // Keeps the server's port so a new server can start on the same URL.
        val port = server.url.substringAfterLast(':').trim('/').toInt()
        // With the server stopped before launch, the first load fails and the error view shows.
        server.stop()
        val activity = start()
        assertTrue(activity.findViewById<View>(R.id.error_loading).isShown)

        // Replaces the base class's server with a new one on the same port.
        server = StubServer(port).start()
        // Reads the private mListener by reflection and calls onRefresh, which fires the refresh
        // without a swipe gesture.
        val refresh = activity.findViewById<SwipeRefreshLayout>(R.id.menu_refresh)
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        settle()
        assertFalse(activity.findViewById<View>(R.id.error_loading).isShown)
        assertTrue("Philadelphia" in texts(activity.recycler))
    }

    /**
     * A 600dp-wide portrait tablet gets 2 columns.
     */
    @Test
    @Config(qualifiers = "sw600dp-w600dp-h960dp-port")
    fun aTabletTurnedToLandscapeGetsThreeColumns() {
        val activity = start()
        fun columns() = (activity.recycler.layoutManager as GridLayoutManager).spanCount
        assertEquals(2, columns())
        // Adding the +land qualifier and sending the new configuration to the menu view changes
        // the grid to 3 columns in the same activity.
        RuntimeEnvironment.setQualifiers("+land")
        activity.menu.dispatchConfigurationChanged(activity.resources.configuration)
        assertEquals(3, columns())
    }
}
