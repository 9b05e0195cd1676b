/*
 * Shows two equally wide buttons for delivery and pickup, and marks the one AppFlags currently
 * reports. A tap does not move the mark itself: it only hands the listener the tapped mode and
 * whether that mode differs from the current one. update(), or reset(), must be called afterwards
 * to re-read AppFlags and repaint.
 */
package com.norneno.presentation.base.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import com.NorneNo.NNSakura.R
import com.norneno.presentation.base.view.base.BaseTextView
import extensions.dpToPx
import extensions.getThemeColor
import preferences.AppFlags

/**
 * Delivery or pickup: two buttons, the current mode (AppFlags) marked. A tap hands the listener the
 * mode tapped and whether it differs from the current one.
 */
class PickupDeliverySwitcherView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    enum class DeliveryMode { DELIVERY, PICKUP }

    private var listener: ((DeliveryMode, Boolean) -> Unit)? = null
    /**
     * mapOf keeps insertion order, so delivery is added to the left of pickup.
     */
    private val buttons = mapOf(
        DeliveryMode.DELIVERY to button(R.string.info_delivery),
        DeliveryMode.PICKUP to button(R.string.info_pickup)
    )

    init {
        buttons.forEach { (mode, button) ->
            addView(button, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
            // current is read at the moment of the tap, so a tap on the marked button passes
            // false.
            button.setOnClickListener { listener?.invoke(mode, mode != current) }
        }
        update()
    }

    /**
     * This getter has no backing field, so the init block above can already call it; it reads
     * AppFlags on every access.
     */
    private val current get() = if (AppFlags.isPickup()) DeliveryMode.PICKUP else DeliveryMode.DELIVERY

    private fun button(text: Int) = BaseTextView(context).apply {
        setText(text)
        gravity = Gravity.CENTER
        val padding = context.dpToPx(8)
        setPadding(padding, padding, padding, padding)
    }

    fun update() {
        buttons.forEach { (mode, button) ->
            val selected = mode == current
            button.setBackgroundColor(if (selected) context.getThemeColor(R.attr.colorPrimary) else Color.TRANSPARENT)
            button.setTextColor(context.getThemeColor(if (selected) R.attr.colorButtonText else R.attr.colorMainText))
        }
    }

    fun reset() = update()

    fun setOpenListener(listener: ((DeliveryMode, Boolean) -> Unit)?) {
        this.listener = listener
    }
}
