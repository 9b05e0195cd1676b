package com.norneno.presentation.base.view.shadowRoundedView

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.annotation.AttrRes
import com.NorneNo.NNSakura.R
import l2.dpToPx
import l2.getThemeColor

/** A card with rounded corners on the theme's background colour, inset by its shadow padding. */
open class ShadowRoundedView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, @AttrRes defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val card = GradientDrawable().apply {
        cornerRadius = context.dpToPx(12).toFloat()
        setColor(context.getThemeColor(R.attr.colorBackground))
        setStroke(context.dpToPx(1), context.getThemeColor(R.attr.colorParameterBackgroundItem))
    }

    init {
        background = card
    }

    fun setShadowPadding(left: Int, top: Int, right: Int, bottom: Int) {
        background = InsetDrawable(card, left, top, right, bottom)
        setPadding(left, top, right, bottom)
    }
}
