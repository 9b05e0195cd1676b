/*
 * Checks how the cost view turns numbers into text: rounding to the price precision or to the city
 * rule in AppFlags, an optional pattern, plain fallbacks, the cart state and the spelled-out cost
 * of an order line. JUnit makes a new instance per test, so each test has its own view, but
 * AppFlags is global.
 */
package com.norneno.widgets

import com.norneno.data.dto.foods.CartSettings
import com.norneno.data.dto.history.CartOrderItem
import com.norneno.data.dto.locations.CityRound
import com.norneno.data.dto.locations.ModeTypes
import com.norneno.presentation.base.view.costView.CostTextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import preferences.AppFlags

@RunWith(RobolectricTestRunner::class)
class CostTextViewTest {

    private val view = CostTextView(themedActivity())

    @After
    fun resetCity() {
        // Without this reset, the ceiling rule set in the first test would carry into every later
        // test.
        AppFlags.cityRound = null
    }

    @Test
    fun costIsRoundedToThePricePrecisionAndShownInThePattern() {
        view.setStringPattern("%s ₽")
        // 1234.565 is grouped with a space and shown with two decimals as 1 234.56, while costTag
        // keeps the unrounded input.
        view.setCostRound(1234.565)
        assertEquals("1 234.56 ₽", view.text.toString())
        assertEquals(1234.565, view.costTag)

        // A city rule of zero decimals with CEILING turns 10.1 into 11.
        AppFlags.cityRound = CityRound(0, ModeTypes.CEILING)
        view.setCostRound(10.1)
        assertEquals("11 ₽", view.text.toString())
    }

    @Test
    fun withoutAPatternCostsFallBackToPlainForms() {
        view.setCostRound(12.5, 0)
        assertEquals("12", view.text.toString())
        // With trailing zeros kept, precision 2 pads 3.1 to 3.10; just before this, precision 0
        // gave 12 for 12.5.
        view.stripTrailingZeros = false
        view.setCostRound(3.1, 2)
        assertEquals("3.10", view.text.toString())
        view.setCostRound(7.25, null)
        assertEquals("7.25", view.text.toString())
        // 0.1 + 0.2 is 0.30000000000000004 as a double, yet the text must read 0.3. costTag keeps
        // an Int argument as an Int.
        view.setCost(0.1 + 0.2)
        assertEquals("0.3", view.text.toString())
        view.setCost(4)
        assertEquals("4", view.text.toString())
        assertEquals(4, view.costTag)
        view.setCostWithoutRounding(5.0)
        assertEquals("5", view.text.toString())
        view.setCostWithoutRounding(599.5)
        assertEquals("599.5", view.text.toString())
    }

    @Test
    fun cartStateShowsTheNormalizedFullCost() {
        // Item cost and full cost are both brought to two decimals, 10.004 to 10.0 and 30.012 to
        // 30.01, and the text shows the full cost.
        view.setCurrentCartState(10.004, 3, 30.012)
        assertEquals("30.01", view.text.toString())
        assertEquals(10.0, view.getCurrentCartItemCost(), 0.0)
        assertEquals(3, view.getCurrentCartItemCount())
        assertEquals(30.01, view.getCurrentCartFullCost(), 0.0)
    }

    @Test
    fun fullCostSpellsOutCountCostAndModifiers() {
        // With modifiersMultiplier, the 20 of modifiers joins the unit price, 2 * (100 + 20).
        // Without settings, it is added once after the product. A single item shows only its full
        // cost.
        view.setFullCost(CartOrderItem(2, 100.0, 20.0, 240.0, CartSettings(modifiersMultiplier = true)))
        assertEquals("2 * 120 = 240", view.text.toString())
        view.setFullCost(CartOrderItem(2, 100.0, 20.0, 220.0, null))
        assertEquals("2 * 100 + 20 = 220", view.text.toString())
        view.setFullCost(CartOrderItem(1, 100.0, 20.0, 120.0, null))
        assertEquals("120", view.text.toString())
    }
}
