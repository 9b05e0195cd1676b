package com.norneno.presentation.base.view.shadowRoundedView

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.annotation.AttrRes
import i6.ShapeFactory
import l2.dpToPx
import l2.getBackgroundColor

/** A card: its children on a rounded background in the theme's background colour, lifted by a shadow. */
open class ShadowRoundedView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, @AttrRes defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        background = ShapeFactory.createRoundedBackground(context.getBackgroundColor(), context.dpToPx(8).toFloat())
        elevation = context.dpToPx(2).toFloat()
    }
}
