/*
 * Runs the controller against a local StubServer on its own single-thread executor, so requests
 * run off the main thread and their callbacks are posted to the main looper. finish() shuts the
 * executor down, waits up to ten seconds for queued requests, then idles the main looper. The
 * order matters: callbacks must be posted before the looper runs them.
 */
package com.norneno.main

import android.os.Looper
import callback.RequestCallback
import com.google.gson.JsonObject
import com.norneno.data.dto.locations.City
import controller.FoodSoulController
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import server.StubServer
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class FoodSoulControllerTest {

    private val server = StubServer().start()
    private val executor = Executors.newSingleThreadExecutor()
    /**
     * The controller takes the server's base URL and the executor that runs its requests.
     */
    private val controller = FoodSoulController(server.url, executor)

    @After
    fun stop() = server.stop()

    /** Waits for the requests to answer, then runs their callbacks on the main looper. */
    private fun finish() {
        // shutdown lets queued requests finish but accepts no new ones; awaitTermination then
        // blocks until they are done or time runs out.
        executor.shutdown()
        executor.awaitTermination(10, TimeUnit.SECONDS)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun answerReachesOnSuccessOnTheMainThread() {
        var city: City? = null
        var onMainThread = false
        controller.getCity(RequestCallback<City>().setOnSuccess {
            city = it
            onMainThread = Looper.myLooper() == Looper.getMainLooper()
        })
        finish()
        assertEquals("Springfield", city?.name)
        assertEquals(2, city?.districts?.size)
        // The success callback ran on the main looper, not on the executor's thread.
        assertTrue(onMainThread)
    }

    @Test
    fun failureReachesOnErrorAndIsShownUnlessErrorsAreHidden() {
        val errors = mutableListOf<Throwable>()
        // settings/none gives a 404 from the server. This first callback turns the display of
        // errors off.
        controller.get("settings/none", JsonObject::class.java, RequestCallback<JsonObject>().setShowErrors(false)
            .setOnError { errors += it })
        controller.get("settings/none", JsonObject::class.java, RequestCallback<JsonObject>().setOnError { errors += it })
        finish()
        assertTrue(errors.all { it.message!!.contains("404") })
        assertEquals(2, errors.size)
        // Both requests reach onError, but only the one with errors shown makes a toast, so the
        // count is 1.
        assertEquals(1, ShadowToast.shownToastCount())
        assertEquals("The server could not be reached", ShadowToast.getTextOfLatestToast())
    }
}
