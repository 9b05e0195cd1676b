/*
 * Builds the toolbar from code-made attributes and checks where its title comes from, the
 * navigation icon, the menu items and the landscape height. toolbar() wraps the attribute helper.
 * The title property reads the title view's text, so each assertion compares plain strings.
 */
package com.norneno.widgets

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.NorneNo.NNSakura.R
import com.norneno.presentation.base.view.toolbar.FSToolbar
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import toolbar.ToolbarMenuItem

@RunWith(RobolectricTestRunner::class)
class FSToolbarTest {

    private val activity = themedActivity()

    private fun toolbar(vararg values: Pair<Int, String>) = FSToolbar(activity, attrs(*values))

    private val FSToolbar.title get() = findViewById<TextView>(R.id.toolbarTitle).text.toString()

    @Test
    fun titleComesFromTheLayoutAStringIdOrText() {
        // The title attribute resolves a string resource, and the navigation attribute set to true
        // makes the navigation view visible.
        val toolbar = toolbar(R.attr.fsToolbarTitle to "@string/counter_basket", R.attr.fsToolbarNavigation to "true")
        assertEquals("Add", toolbar.title)
        assertEquals(View.VISIBLE, toolbar.findViewById<View>(R.id.toolbarNavigationView).visibility)

        toolbar.setTitle("Reviews")
        assertEquals("Reviews", toolbar.title)
        toolbar.setTitle(R.string.counter_basket)
        assertEquals("Add", toolbar.title)
        // A toolbar made without the navigation attribute keeps the navigation view GONE.
        assertEquals(View.GONE, toolbar().findViewById<View>(R.id.toolbarNavigationView).visibility)
    }

    @Test
    fun itemsAreAddedClickedWhileActiveAndCleared() {
        val toolbar = toolbar()
        val clicks = mutableListOf<String>()
        val search = ToolbarMenuItem().apply {
            setIcon(R.drawable.ic_plus)
            setClickListener { clicks += "search" }
        }
        toolbar.addToolbarItem(search)
        // An item with no icon or listener still adds a child, so two items give two children.
        toolbar.addToolbarItem(ToolbarMenuItem())
        val container = toolbar.findViewById<LinearLayout>(R.id.toolbarContainer)
        assertEquals(2, container.childCount)

        val icon = container.getChildAt(0) as ImageView
        icon.performClick()
        // Once the item is inactive, its icon ignores clicks and dims to 0.4, so only the first
        // click is recorded.
        search.setActive(false)
        icon.performClick()
        assertEquals(listOf("search"), clicks)
        assertEquals(0.4f, icon.alpha)

        toolbar.clearToolbarItems()
        assertEquals(0, container.childCount)
    }

    @Test
    fun navigationClickReachesTheListener() {
        val toolbar = toolbar(R.attr.fsToolbarNavigation to "true")
        var clicked = 0
        toolbar.navigationClickListener = { clicked++ }
        toolbar.findViewById<View>(R.id.toolbarNavigationView).performClick()
        assertEquals(1, clicked)
    }

    @Test
    @Config(qualifiers = "land")
    fun inLandscapeTheToolbarTakesTheLandscapeHeight() {
        // The toolbar is set as the activity's content before its container's height is read. The
        // land qualifier on this test makes the expected value the landscape dimension.
        val toolbar = toolbar().also { activity.setContentView(it) }
        assertEquals(activity.resources.getDimensionPixelSize(R.dimen.toolbar_height_landscape),
            toolbar.findViewById<View>(R.id.toolbarContainer).layoutParams.height)
    }
}
