/*
 * A button that takes the theme's primary colour as its background and the button-text colour for
 * its label as soon as it is created.
 */
package com.norneno.presentation.base.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import com.NorneNo.NNSakura.R
import extensions.getThemeColor

/** The app's main action button: primary colour, button text colour. */
class PrimaryButtonView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : AppCompatButton(context, attrs) {

    init {
        setBackgroundColor(context.getThemeColor(R.attr.colorPrimary))
        setTextColor(context.getThemeColor(R.attr.colorButtonText))
    }
}
