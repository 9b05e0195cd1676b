/*
 * Compound view that inflates an icon container, an icon and two date text views, then fills them
 * from XML attributes. The constructor reads the icon, tint, spacing, position, text appearance,
 * ellipsize and max lines. After inflation, applyIconPosition places the icon before or after the
 * text through RelativeLayout rules, using the stored spacing. Public setters forward to the child
 * views, and text appearance always goes to both the date and mask views so they keep the same
 * look.
 */
package com.norneno.presentation.base.view

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.annotation.StyleRes
import androidx.core.view.doOnPreDraw
import com.NorneNo.NNSakura.R
import extensions.applyTextAppearance
import extensions.asString
import extensions.resolveColor as colorFromRes
import extensions.dimenPx
import extensions.hide
import extensions.bindView
import extensions.show
import java.util.Date

class IconDateTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val iconContainer: View by bindView(R.id.custom_icon_child_container)
    private val iconView: IconImageView by bindView(R.id.custom_icon_date_icon)
    private val dateView: DateTextView by bindView(R.id.custom_icon_date_text)
    private val maskView: DateTextView by bindView(R.id.custom_icon_date_mask)

    private var iconSpacing: Int = 0
    private var iconPosition: Int = 0
    private var appliedIconPosition: Int = 0

    init {
        // The bound child views are read further down, so the layout has to be inflated before
        // them.
        View.inflate(context, R.layout.custom_icon_date_text_view, this)

        if (attrs != null) {
            val ta = with(context) {
                theme.obtainStyledAttributes(attrs, R.styleable.IconDateTextView, 0, 0)
            }
            try {
                val iconRes = ta.getResourceId(R.styleable.IconDateTextView_iconDateIcon, 0)
                val iconColorId = ta.getResourceId(R.styleable.IconDateTextView_iconDateIconColor, 0)
                // Without a color attribute the tint is black, and MULTIPLY with black turns every
                // visible pixel black while keeping the icon's alpha.
                val iconColor = if (iconColorId != 0) context.colorFromRes(iconColorId) else Color.BLACK
                iconView.setImageResource(iconRes)
                iconView.setColorFilter(iconColor, PorterDuff.Mode.MULTIPLY)

                // A missing attribute yields -1, which selects the spacing_big_half dimension
                // instead.
                iconSpacing = ta.getDimensionPixelOffset(R.styleable.IconDateTextView_iconDateIconSpacing, -1)
                if (iconSpacing == -1) {
                    iconSpacing = context.dimenPx(R.dimen.spacing_big_half)
                }

                iconPosition = ta.getInt(R.styleable.IconDateTextView_iconDateIconPosition, 0)

                // With no icon resource the icon stays hidden until setIconResource or setIcon
                // shows it.
                if (iconRes == 0) {
                    iconView.hide()
                }

                val styleRes = ta.getResourceId(R.styleable.IconDateTextView_iconDateTextAppearance, 0)
                val ellipsizeMode = ta.getInt(R.styleable.IconDateTextView_iconDateEllipsize, -1)
                // For example, 1 gives START, 2 gives MIDDLE, and any other value, 0 included,
                // gives END. It is applied only when the attribute is present.
                val ellipsize = when (ellipsizeMode) {
                    1 -> TextUtils.TruncateAt.START
                    2 -> TextUtils.TruncateAt.MIDDLE
                    else -> TextUtils.TruncateAt.END
                }
                val maxLines = ta.getInt(R.styleable.IconDateTextView_iconDateMaxLines, -1)
                // Only the text appearance reaches the mask view; ellipsize and max lines are set
                // on the date view alone.
                dateView.applyTextAppearance(styleRes)
                maskView.applyTextAppearance(styleRes)

                if (ellipsizeMode != -1) {
                    dateView.ellipsize = ellipsize
                }

                if (maxLines != -1) {
                    dateView.maxLines = maxLines
                }

            } finally {
                // Recycled in finally, so the typed array is released even when a lookup throws.
                ta.recycle()
            }
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // This runs only when the view itself is inflated from XML, so a view built in code keeps
        // the layout's own rules.
        applyIconPosition()
    }

    private fun applyIconPosition() {
        // appliedIconPosition starts at 0, so position 0 returns here and leaves the inflated
        // layout's rules in place. Any other value rewrites them once.
        if (appliedIconPosition == iconPosition) return

        // Layout params that are not RelativeLayout params make the matching block do nothing.
        when (iconPosition) {
            0 -> {
                (iconContainer.layoutParams as? RelativeLayout.LayoutParams)?.apply {
                    addRule(RelativeLayout.ALIGN_PARENT_START)
                    removeRule(RelativeLayout.END_OF)
                }

                (dateView.layoutParams as? RelativeLayout.LayoutParams)?.apply {
                    addRule(RelativeLayout.END_OF, iconContainer.id)
                    removeRule(RelativeLayout.ALIGN_PARENT_START)
                    marginStart = iconSpacing
                    marginEnd = 0
                }
            }
            else -> {
                (iconContainer.layoutParams as? RelativeLayout.LayoutParams)?.apply {
                    // Here the icon follows the text: the text is pinned to the start and the
                    // spacing moves to its end margin.
                    addRule(RelativeLayout.END_OF, dateView.id)
                    removeRule(RelativeLayout.ALIGN_PARENT_START)
                }

                (dateView.layoutParams as? RelativeLayout.LayoutParams)?.apply {
                    addRule(RelativeLayout.ALIGN_PARENT_START)
                    removeRule(RelativeLayout.END_OF)
                    marginStart = 0
                    marginEnd = iconSpacing
                }
            }
        }
        appliedIconPosition = iconPosition
    }

    fun runOnPreDraw(callback: (Int) -> Unit) {
        // The callback fires once, before the next draw, with the date view's laid-out width in
        // pixels.
        dateView.doOnPreDraw { callback(dateView.width) }
    }

    fun setIconResource(@DrawableRes iconRes: Int, shouldClearColorFilter: Boolean) {
        // Clearing removes the tint set from XML; setIcon keeps it by passing false.
        if (shouldClearColorFilter) {
            iconView.clearColorFilter()
        }

        iconView.setImageResource(iconRes)
        // Shown explicitly because the constructor hides the icon when no resource was given.
        iconView.show()
    }

    fun setText(@StringRes textRes: Int) {
        dateView.text = textRes.asString()
    }

    fun setTextStyle(@StyleRes styleRes: Int) {
        dateView.applyTextAppearance(styleRes)
        maskView.applyTextAppearance(styleRes)
    }

    fun setText(text: String?) {
        if (text == null) return
        dateView.text = text
    }

    fun setDate(date: Date?) {
        // A null date is ignored, leaving whatever the date view already showed.
        if (date == null) return
        dateView.setDate(date)
    }

    fun setIcon(@DrawableRes iconRes: Int) {
        setIconResource(iconRes, false)
    }

    fun setTextColor(@ColorInt color: Int) {
        dateView.setTextColor(color)
    }

    /** The shown text; unlike setText(String?), null clears it. */
    var text: CharSequence?
        get() = dateView.text
        set(value) {
            dateView.text = value
        }
}
