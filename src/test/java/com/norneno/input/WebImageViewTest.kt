/*
 * Tests WebImageView's loading through Glide under Robolectric. A small PNG written to a temp file
 * gives a URI that loads, and a closed local port gives one that fails. Glide answers on its own
 * threads, so awaitImage alternates idling the main looper with short sleeps until a drawable
 * appears. AppConfig.placeholder is static state, so reset clears it after every test.
 */
package com.norneno.input

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.RenderEffect
import android.graphics.RenderNode
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.norneno.presentation.base.view.WebImageView
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowRenderNode
import preferences.AppConfig

@RunWith(RobolectricTestRunner::class)
class WebImageViewTest {

    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    private val view = WebImageView(activity).also { activity.setContentView(it) }
    /**
     * An 8×8 ARGB PNG in a temp file, deleted when the JVM exits.
     */
    private val png = File.createTempFile("image", ".png").apply {
        outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        deleteOnExit()
    }

    @After
    fun reset() {
        AppConfig.placeholder = null
    }

    /** Lets Glide's threads answer and runs its callbacks, until the image is set or time is up. */
    private fun awaitImage() {
        // Up to 100 rounds of 50 ms, about 5 s, then returns either way; callers assert on the
        // drawable themselves.
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (view.imageView.drawable != null) return
            Thread.sleep(50)
        }
    }

    @Test
    fun aUrlLoadsIntoTheImageAndTheBackgroundColourApplies() {
        view.loadUrl(png.toURI().toString(), showProgressWhenStart = true, blurRadius = 4)
        awaitImage()
        assertNotNull(view.imageView.drawable)
        view.setImageBackgroundColor(Color.RED)
        assertEquals(Color.RED, (view.imageView.background as ColorDrawable).color)
    }

    @Test
    fun aFailingUrlTakesTheErrorPathToThePlaceholder() {
        // Nothing is expected to answer on port 1 of loopback, so the load fails, and with no
        // placeholder set the image stays empty.
        view.loadUrl("http://127.0.0.1:1/missing.png")
        awaitImage()
        assertNull(view.imageView.drawable)
        // With a placeholder URI set, the same failing load ends with the placeholder image shown.
        AppConfig.placeholder = png.toURI().toString()
        view.loadUrl("http://127.0.0.1:1/missing.png")
        awaitImage()
        assertNotNull(view.imageView.drawable)
    }

    /** Keeps the render effect last set on a view. */
    @Implements(RenderNode::class)
    class EffectShadow : ShadowRenderNode() {
        /**
         * Records the effect instead of applying it and reports success.
         */
        @Implementation
        protected fun setRenderEffect(effect: RenderEffect?): Boolean = true.also { last = effect }

        companion object { var last: RenderEffect? = null }
    }

    @Test
    @Config(shadows = [EffectShadow::class])
    fun aLoadWithoutBlurClearsTheBlurOfTheLoadBefore() {
        // A load with a blur radius sets a render effect at once, before any image arrives.
        view.loadUrl(png.toURI().toString(), blurRadius = 4)
        assertNotNull(EffectShadow.last)
        view.loadUrl(png.toURI().toString())
        awaitImage()
        // The next load without blurRadius sets the effect back to null.
        assertNull(EffectShadow.last)
    }
}
