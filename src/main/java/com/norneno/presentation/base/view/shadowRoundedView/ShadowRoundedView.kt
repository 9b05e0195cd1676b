package com.norneno.presentation.base.view.shadowRoundedView

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.annotation.AttrRes
import extensions.dpToPx
import extensions.getBackgroundColor

/** A card: its content on a rounded background of the theme, raised by a shadow. */
open class ShadowRoundedView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val card = GradientDrawable().apply {
        cornerRadius = context.dpToPx(12).toFloat()
        setColor(context.getBackgroundColor())
    }

    init {
        background = card
        elevation = context.dpToPx(4).toFloat()
    }

    /** Space around the card, inside this view, for its shadow. */
    fun setShadowPadding(left: Int, top: Int, right: Int, bottom: Int) {
        background = InsetDrawable(card, left, top, right, bottom)
        setPadding(left, top, right, bottom)
    }
}
