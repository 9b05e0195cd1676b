/*
 * Drives the counter through its plus, minus and basket buttons in both orientations. It checks
 * what reaches the listener, which buttons show and how they dim, and the indicator's cap. Each
 * click the listener gets is recorded by name in calls, a list that is new for each test.
 * counter() builds a view with the orientation attribute and attaches this listener.
 */
package com.norneno.widgets

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import com.NorneNo.NNSakura.R
import com.norneno.presentation.base.view.CounterView
import com.norneno.presentation.base.view.IndicatorCounterView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CounterViewTest {

    private val calls = mutableListOf<String>()
    private val listener = object : CounterView.CounterListener {
        override fun onPlus() { calls += "plus" }
        override fun onMinus() { calls += "minus" }
    }

    private fun counter(orientation: String = "horizontal") =
        CounterView(themedActivity(), attrs(android.R.attr.orientation to orientation)).also { it.listener = listener }

    @Test
    fun plusAndMinusReachTheListenerAndPlusStopsAt99() {
        val counter = counter()
        counter.findViewById<View>(R.id.counterPlusHorizontalContainer).performClick()
        counter.findViewById<View>(R.id.counterMinusHorizontalContainer).performClick()
        // At 99 a plus click is swallowed: the list ends with one plus and one minus, and the
        // count text stays 99.
        counter.count = 99
        counter.findViewById<View>(R.id.counterPlusHorizontalContainer).performClick()

        assertEquals(listOf("plus", "minus"), calls)
        assertEquals("99", counter.findViewById<android.widget.TextView>(R.id.counterCountHorizontal).text.toString())
    }

    @Test
    fun verticalCounterUsesItsOwnButtonsAndDimsDisabledOnes() {
        val counter = counter("vertical")
        // With both buttons disabled, the vertical minus, count and plus dim to 0.4 and the minus
        // is no longer enabled, while the horizontal group is GONE.
        counter.setMinusEnabled(false)
        counter.setPlusEnabled(false)

        assertEquals(View.GONE, counter.findViewById<View>(R.id.counterGroupHorizontal).visibility)
        val minus = counter.findViewById<View>(R.id.counterMinusVerticalContainer)
        assertEquals(0.4f, minus.alpha)
        assertEquals(false, minus.isEnabled)
        assertEquals(0.4f, counter.findViewById<View>(R.id.counterCountVertical).alpha)
        assertEquals(0.4f, counter.findViewById<View>(R.id.counterPlusVerticalContainer).alpha)
        // The dimmed plus still takes a click at count 3 and reports it, which is the only entry
        // expected.
        counter.count = 3
        counter.findViewById<View>(R.id.counterPlusVerticalContainer).performClick()
        assertEquals(listOf("plus"), calls)
    }

    @Test
    fun basketModeTakesTheCounterPlaceUntilDisabled() {
        val counter = counter()
        val basket = counter.findViewById<View>(R.id.counterBasket)
        val group = counter.findViewById<View>(R.id.counterGroupHorizontalLinear)

        // Basket mode shows the basket and makes the horizontal group INVISIBLE, so the group
        // keeps its space; a basket click reports as plus.
        counter.setBasketEnabled(true)
        assertEquals(View.VISIBLE, basket.visibility)
        assertEquals(View.INVISIBLE, group.visibility)
        basket.performClick()
        assertEquals(listOf("plus"), calls)

        counter.setBasketEnabled(false)
        assertEquals(View.GONE, basket.visibility)
        assertEquals(View.VISIBLE, group.visibility)

        // A vertical counter keeps the basket GONE even with basket mode on.
        val vertical = counter("vertical")
        vertical.setBasketEnabled(true)
        assertEquals(View.GONE, vertical.findViewById<View>(R.id.counterBasket).visibility)
    }

    @Test
    fun indicatorCapsAt99() {
        val counter = counter()
        val indicator = counter.findViewById<IndicatorCounterView>(R.id.indicator)
        // The indicator stops at 99 while the count text still shows the full 150; below the cap
        // both agree, as 98 shows.
        counter.count = 150
        assertEquals(99, indicator.mCount)
        assertEquals("150", counter.findViewById<android.widget.TextView>(R.id.counterCountHorizontal).text.toString())
        counter.count = 98
        assertEquals(98, indicator.mCount)
    }

    @Test
    fun indicatorMadeInCodeOrWithoutAFontDraws() {
        // A 20 by 20 bitmap is enough to draw on. The test passes if neither indicator throws
        // while drawing, one built with no attributes and one with only a count, and if the count
        // attribute is read.
        val canvas = Canvas(Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888))
        IndicatorCounterView(themedActivity()).apply { setCount(3) }.draw(canvas)
        val plain = IndicatorCounterView(themedActivity(), attrs(R.attr.indicatorCount to "5"))
        plain.draw(canvas)
        assertEquals(5, plain.mCount)
    }
}
