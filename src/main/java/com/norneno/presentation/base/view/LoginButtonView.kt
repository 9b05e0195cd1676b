/*
 * A button row built from an inflated layout whose background, icon and text children are looked
 * up lazily and filled by setContent. Taps on the background go to clickListener, gated by a flag
 * fixed when the listener is installed and by isEnabled at tap time. The whole view dims to 0.4
 * opacity when it is not clickable or is disabled.
 */
package com.norneno.presentation.base.view

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.AttrRes
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.NorneNo.NNSakura.R
import com.norneno.presentation.base.view.base.BaseTextView
import graphics.DrawableTintUtils
import utils.ResourceStrings
import utils.ThemeUtils
import extensions.bindView as findViewLazy
import extensions.setVisible

class LoginButtonView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Lookups are lazy, so they resolve only after init has inflated the layout into this view.
     */
    private val backgroundViewLazy =
        findViewLazy<LinearLayout>(R.id.login_button_background)
    private val iconViewLazy =
        findViewLazy<ImageView>(R.id.login_button_icon)
    private val textViewLazy =
        findViewLazy<BaseTextView>(R.id.login_button_text)

    private val backgroundView: LinearLayout
        get() = backgroundViewLazy.value
    private val iconView: ImageView
        get() = iconViewLazy.value
    private val textView: BaseTextView
        get() = textViewLazy.value

    var clickListener: (() -> Unit)? = null

    init {
        inflate(context, R.layout.custom_login_button, this)
    }

    /**
     * Overloads the View alpha property with a boolean: true gives full opacity, false gives 0.4.
     */
    private fun setAlpha(isClickable: Boolean) {
        alpha = when (isClickable) {
            true -> 1f
            false -> 0.4f
        }
    }

    /**
     * The flag is captured when the listener is set; a disabled view passes no click either.
     */
    private fun setClickableView(isClickable: Boolean) {
        setAlpha(isClickable)
        backgroundView.setOnClickListener {
            if (isClickable && isEnabled) clickListener?.invoke()
        }
    }

    /**
     * Only the dimming is handled here; the click gate reads isEnabled on each tap.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        setAlpha(enabled)
    }

    fun setContent(
        @ColorRes backgroundColor: Int? = null,
        @DrawableRes icon: Int? = null,
        @StringRes text: Int
    ) {
        // A color resource becomes a tint list on the background; without one, the current
        // background drawable is tinted with the theme background color.
        if (backgroundColor != null) {
            backgroundView.backgroundTintList =
                ContextCompat.getColor(context, backgroundColor).let { ColorStateList.valueOf(it) }
        } else {
            DrawableTintUtils.applyTint(
                backgroundView.background,
                ThemeUtils.getBackgroundColor(context),
                DrawableTintUtils.TintMode.SRC
            )
        }

        // setImageDrawable returns Unit, so the elvis branch runs only when icon is null, which
        // hides the icon view.
        icon?.let { iconView.setImageDrawable(ThemeUtils.getDrawable(context, icon)) }
            ?: iconView.setVisible(isVisible = false)
        textView.text = ResourceStrings.getString(text)
    }

    /**
     * The background click listener is installed here, with the clickable flag fixed at true.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        setClickableView(true)
    }
}
