/*
 * A rounded notification row with a right text view and a left slot that holds one child, either
 * an inflated icon item or a CountView. The layout is inflated in init and its children are found
 * lazily. onFinishInflate replaces the background with a rounded drawable in the theme background
 * color.
 */
package com.norneno.presentation.base.view

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.AttrRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.NorneNo.NNSakura.R
import com.norneno.presentation.base.view.base.BaseTextView
import java.util.Locale
import utils.ThemeUtils
import extensions.bindView as findViewLazy
import widgets.CountView

class NotificationVerticalDividerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val notificationBackgroundLazy =
        findViewLazy<LinearLayout>(androidx.core.R.id.notification_background)
    private val notificationBackground: LinearLayout
        get() = notificationBackgroundLazy.value

    private val leftSideLazy = findViewLazy<FrameLayout>(R.id.left_side)
    private val rightSideLazy = findViewLazy<BaseTextView>(androidx.media.R.id.right_side)
    private val leftSideView: FrameLayout
        get() = leftSideLazy.value
    private val rightSideView: BaseTextView
        get() = rightSideLazy.value

    var inflater: LayoutInflater = LayoutInflater.from(context)

    init {
        inflate(context, R.layout.custom_notification_vertical_divider, this)
    }

    /**
     * Clearing first keeps the slot at a single child, so each setter replaces whatever was shown
     * before.
     */
    private fun setLeftSide(view: View) {
        leftSideView.removeAllViews()
        leftSideView.addView(view)
    }

    fun setLeftIcon(@DrawableRes icon: Int) {
        // The item is inflated against leftSideView for its layout params but not attached;
        // setLeftSide adds it. If the item has no item_icon view, the drawable is skipped.
        val view = inflater.inflate(R.layout.item_notification_drawable, leftSideView, false)
        val iconView: ImageView? = view.findViewById(R.id.item_icon)
        iconView?.setImageDrawable(ContextCompat.getDrawable(context, icon))

        setLeftSide(view)
    }

    fun setLeftCount(count: Int) {
        CountView(context).apply {
            setCount(count)
        }.also(::setLeftSide)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        (ContextCompat.getDrawable(
            context,
            R.drawable.item_notification_background,
        ) as GradientDrawable).apply {
            setColor(ThemeUtils.getBackgroundColor(context))
            // The radius is in pixels, not dp.
            cornerRadius = 30f
            notificationBackground.background = this
        }
    }

    fun setRightText(text: String?) {
        // A null text leaves the current text as it is; Locale.US keeps uppercasing the same
        // whatever the device locale.
        text?.let { rightSideView.text = it.uppercase(Locale.US) }
    }
}
