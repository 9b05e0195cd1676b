/*
 * Checks when a result dispatched under a key reaches a listener tied to a lifecycle owner. The
 * result is held until the owner's next resume or start, delivered once, and dropped if the owner
 * is destroyed first. Each test has its own activity and its own received list.
 */
package com.norneno.widgets

import androidx.appcompat.app.AppCompatActivity
import com.norneno.presentation.base.navigation.FSResultHandler
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FSResultHandlerTest {

    private val received = mutableListOf<Any>()
    private val owner = Robolectric.buildActivity(AppCompatActivity::class.java).setup()

    @Test
    fun eachResultReachesAStartedOwnerOnceOnItsNextPass() {
        FSResultHandler.addResultListener("flag", owner.get()) { received += it }
        // A key with no listener is ignored, and even the matching result is not delivered at
        // once, so received stays empty.
        FSResultHandler.dispatchResult("other", "x")
        FSResultHandler.dispatchResult("flag", "+7")
        assertEquals(emptyList<Any>(), received)

        owner.pause().resume()
        // A second pass delivers nothing new: the result arrives only once.
        owner.pause().resume()
        assertEquals(listOf<Any>("+7"), received)
        // The listener stays: a second pick arrives too.
        FSResultHandler.dispatchResult("flag", "+49")
        owner.pause().resume()
        assertEquals(listOf<Any>("+7", "+49"), received)
    }

    @Test
    fun resultWaitsWhileTheOwnerIsStopped() {
        FSResultHandler.addResultListener("address", owner.get()) { received += it }
        owner.pause().stop()
        FSResultHandler.dispatchResult("address", "Main st. 1")
        // Another owner's pass delivers to STARTED owners only.
        Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        assertEquals(emptyList<Any>(), received)

        // Starting the stopped owner is what delivers the held result.
        owner.start()
        assertEquals(listOf<Any>("Main st. 1"), received)
    }

    @Test
    fun resultForADestroyedOwnerIsDropped() {
        FSResultHandler.addResultListener("address", owner.get()) { received += it }
        owner.pause().stop()
        FSResultHandler.dispatchResult("address", "Main st. 1")
        owner.destroy()

        val next = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        // A new listener on the same key, added after the destroy, does not get the old result.
        FSResultHandler.addResultListener("address", next.get()) { received += "next: $it" }
        next.pause().resume()
        assertEquals(emptyList<Any>(), received)
    }
}
