/*
 * Robolectric tests of SearchView in a plain AppCompatActivity. The listeners set in init record
 * each immediate text change, each debounced query, each expand change and each close click. The
 * RxJava computation scheduler is replaced by a TestScheduler during construction, so pass moves
 * the debounce's time forward by hand and then idles the main looper. reset restores RxJavaPlugins
 * after each test.
 */
package com.norneno.input

import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.NorneNo.NNSakura.R
import com.norneno.presentation.base.view.SearchView
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.schedulers.TestScheduler
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class SearchViewTest {

    /**
     * The handler is installed when this property initialises, which happens before SearchView is
     * built below.
     */
    private val scheduler = TestScheduler().also { s -> RxJavaPlugins.setComputationSchedulerHandler { s } }
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    private val search = SearchView(activity).also { activity.setContentView(it) }
    private val typed = mutableListOf<String>()
    private val debounced = mutableListOf<String>()
    private val expanded = mutableListOf<Boolean>()
    private var closes = 0

    init {
        search.setOnQueryTextChanged { typed += it }
        search.setOnQueryRxTextChanged { debounced += it }
        search.setOnExpandedChanged { expanded += it }
        search.setOnCloseCLick { closes++ }
    }

    @After
    fun reset() = RxJavaPlugins.reset()

    /** Lets the debounce's time pass and runs what it hands to the main thread. */
    private fun pass(ms: Long) {
        scheduler.advanceTimeBy(ms, TimeUnit.MILLISECONDS)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun typedTextReachesListenersAtOnceAndAfterTheDebounce() {
        // Two texts in a row: both reach the immediate listener, but the debounce keeps only the
        // last.
        search.editView.setText("pi")
        search.editView.setText("pizza")
        assertEquals(listOf("pi", "pizza"), typed)
        // 600 ms is still short of the debounce, so nothing arrives; 100 ms more releases "pizza".
        pass(600)
        assertEquals(emptyList<String>(), debounced)
        pass(100)
        assertEquals(listOf("pizza"), debounced)
        // The empty text reaches the immediate listener but never the debounced one, even after a
        // full second.
        search.editView.setText("")
        pass(1000)
        assertEquals(listOf("pizza"), debounced)
        assertEquals("", typed.last())
    }

    @Test
    fun expandCollapseAndCloseClearsThenCollapses() {
        search.setExpanded(true)
        assertEquals(View.VISIBLE, search.visibility)
        search.setQuery("sushi")
        val close = search.findViewById<View>(R.id.search_close)
        // The first close click clears the query and leaves the view open.
        close.performClick()
        assertEquals("", search.query)
        assertEquals(View.VISIBLE, search.visibility)
        // The second click on an empty query collapses it, and both clicks count as closes.
        close.performClick()
        assertEquals(View.GONE, search.visibility)
        assertEquals(listOf(true, false), expanded)
        assertEquals(2, closes)
    }

    @Test
    fun theDebouncedQueryArrivesOnTheMainThread() {
        val threads = mutableListOf<Thread>()
        search.setOnQueryRxTextChanged { threads += Thread.currentThread() }
        search.editView.setText("pizza")
        // The debounce's timer fires on a computation thread.
        thread { scheduler.advanceTimeBy(700, TimeUnit.MILLISECONDS) }.join()
        shadowOf(Looper.getMainLooper()).idle()
        // Only the test thread, which runs the main looper, received the query.
        assertEquals(listOf(Thread.currentThread()), threads)
    }
}
