/*
 * Tests of OrderStatusHelper's rules and of OrderCountDownTimer, run under Robolectric so that the
 * timer has a main Looper whose virtual clock idleFor can advance. Each rule check copies one
 * order and changes a single field, so each assertion isolates one condition.
 */
package com.norneno.history

import android.os.Looper
import com.norneno.data.dto.BaseCoordinates
import com.norneno.data.dto.history.Order
import com.norneno.data.dto.history.OrderStatus
import com.norneno.data.dto.pickup.PickupAddress
import orders.OrderStatusHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import timer.OrderCountDownTimer
import java.time.Duration
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class OrderRulesTest {

    /**
     * Dates relative to the real clock, so 60 s ahead lies in the future and 1 s back lies in the
     * past when isValidOrder runs.
     */
    private fun inMillis(ms: Long) = Date(System.currentTimeMillis() + ms)

    @Test
    fun statusBranches() {
        // getStatus reports STATUS_NEW for an Order built with no arguments.
        assertEquals(OrderStatus.STATUS_NEW, OrderStatusHelper.getStatus(Order()))

        val pickup = Order(status = OrderStatus.STATUS_COOKING, courier = false,
            pickupAddress = PickupAddress("Sakura", "1 Main St", null, BaseCoordinates(1f, 2f)))
        assertTrue(OrderStatusHelper.canRoute(pickup))
        assertFalse(OrderStatusHelper.canRoute(pickup.copy(courier = true)))
        assertFalse(OrderStatusHelper.canRoute(pickup.copy(status = OrderStatus.STATUS_DONE)))
        assertFalse(OrderStatusHelper.canRoute(pickup.copy(status = OrderStatus.STATUS_CANCELED)))

        // The widget skips orders that are over, canceled, past their time or without one.
        val soon = Order(date = inMillis(60_000))
        assertTrue(OrderStatusHelper.isValidOrder(soon))
        assertFalse(OrderStatusHelper.isValidOrder(soon.copy(status = OrderStatus.STATUS_CANCELED)))
        assertFalse(OrderStatusHelper.isValidOrder(soon.copy(status = OrderStatus.STATUS_DONE)))
        assertFalse(OrderStatusHelper.isValidOrder(Order(date = inMillis(-1_000))))
        // An order with no date is not valid either.
        assertFalse(OrderStatusHelper.isValidOrder(Order()))
    }

    @Test
    fun countdownTicksHoursMinutesSecondsThenFinishes() {
        val ticks = mutableListOf<String>()
        var finished = false
        // 3.9 s ahead, so the first tick shows 00:00:03 in hours, minutes and whole seconds.
        OrderCountDownTimer(Order(date = inMillis(3_900))).apply {
            setOnTickListener { text, _ -> ticks += text }
            setOnFinishListener { finished = true }
            start()
        }
        // Five virtual seconds is more than the 3.9 s left, so the finish listener must have run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        // take(3) leaves out any later tick, such as one at zero.
        assertEquals(listOf("00:00:03", "00:00:02", "00:00:01"), ticks.take(3))
        assertTrue(finished)
    }
}
