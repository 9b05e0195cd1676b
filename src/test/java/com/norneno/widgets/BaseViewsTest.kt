/*
 * Builds the base text, edit, image and check views in a themed activity from attribute sets made
 * in code, and checks what each takes from its attributes: text, hint, text style, tint, and the
 * tint that follows selection. The activity and the primary colour are resolved once per test
 * instance. filter() builds the multiply-mode filter that the tint assertions compare against.
 */
package com.norneno.widgets

import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import androidx.core.content.ContextCompat
import com.NorneNo.NNSakura.R
import com.norneno.presentation.base.view.CheckView
import com.norneno.presentation.base.view.base.BaseEditText
import com.norneno.presentation.base.view.base.BaseImageView
import com.norneno.presentation.base.view.base.BaseTextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BaseViewsTest {

    private val activity = themedActivity()
    private val primary = ContextCompat.getColor(activity, R.color.color_primary)

    private fun filter(color: Int) = PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY)

    @Test
    fun textViewReadsItsTextAndPrimaryStyleFromTheLayout() {
        // The primary style wins over the later setTextColor: the colour read back is still the
        // primary one, not green.
        val primaryText = BaseTextView(activity, attrs(R.attr.baseTextStyle to "primary", R.attr.baseText to "@string/counter_basket"))
        primaryText.setTextColor(Color.GREEN)
        assertEquals("Add", primaryText.text.toString())
        assertEquals(primary, primaryText.currentTextColor)

        // With style none the set colour stays, and disabling the view dims it to 0.4 alpha rather
        // than changing its colour.
        val plain = BaseTextView(activity, attrs(R.attr.baseTextStyle to "none"))
        plain.setTextColor(Color.GREEN)
        plain.isEnabled = false
        assertEquals(Color.GREEN, plain.currentTextColor)
        assertEquals(0.4f, plain.alpha)
    }

    @Test
    fun editTextTakesItsHintFromTheLayout() {
        val edit = BaseEditText(activity, attrs(android.R.attr.hint to "@string/counter_basket"))
        assertEquals("Add", edit.hint.toString())
    }

    @Test
    fun imageViewIsTintedFromTheLayoutOrTheIconColour() {
        val red = BaseImageView(activity, attrs(R.attr.baseImageColor to "@color/color_primary"))
        assertEquals(filter(primary), red.colorFilter)
        // With no colour attribute the tint falls back to the icon colour; turning the tint off
        // leaves no filter at all.
        val icon = BaseImageView(activity, attrs())
        assertEquals(filter(ContextCompat.getColor(activity, R.color.color_icon)), icon.colorFilter)
        assertNull(BaseImageView(activity, attrs(R.attr.baseImageTintEnabled to "false")).colorFilter)
    }

    @Test
    fun checkViewTintFollowsSelection() {
        val check = CheckView(activity)
        // Unselected, the tint is the primary colour with its alpha byte replaced: "and 0xFFFFFF"
        // keeps the RGB and "or 0x66000000" sets alpha to 0x66 of 0xFF, about 40 %. Selecting
        // restores the full primary.
        assertEquals(filter(0x66000000 or (primary and 0xFFFFFF)), check.colorFilter)
        check.isSelected = true
        assertEquals(filter(primary), check.colorFilter)
    }
}
