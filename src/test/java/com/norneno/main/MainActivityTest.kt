package com.norneno.main

import android.content.Intent
import com.norneno.data.dto.leftmenu.MenuTypeItem
import com.norneno.presentation.feature.main.activity.MainActivity
import host.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private fun start(intent: Intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)) =
        Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()

    private fun MainActivity.screenTexts() = texts(window.decorView)

    @Test
    fun startsOnMenu() {
        assertEquals(listOf("Menu"), start().screenTexts())
    }

    @Test
    fun widgetIntentOpensOrderHistory() {
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
            .putExtra("EXTRA_TYPE_ITEM", MenuTypeItem.ORDER_HISTORY)
        assertEquals(listOf("Order history"), start(intent).screenTexts())
    }

    @Test
    fun backReturnsToThePreviousSectionThenExits() {
        val activity = start()
        activity.openScreen(MenuTypeItem.SALE)
        assertEquals(listOf("Sales"), activity.screenTexts())

        activity.router.back()
        assertEquals(listOf("Menu"), activity.screenTexts())
        activity.router.back()
        assertTrue(activity.isFinishing)
    }
}
