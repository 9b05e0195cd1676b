/*
 * Switch that tints its track, thumb and ripple once it has been inflated from a layout. The track
 * is grey when unchecked and the theme color when checked, and the thumb is white in both states.
 * The colors are built in field initializers, but the tint lists are only applied in
 * onFinishInflate, so a switch created in code keeps its default look.
 */
package com.norneno.presentation.base.view.base

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.RippleDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.SwitchCompat
import androidx.core.graphics.ColorUtils
import androidx.core.graphics.drawable.DrawableCompat
import com.NorneNo.NNSakura.R
import extensions.getThemeColor as primaryColor
import extensions.resolveColor

class BaseSwitchCompat @JvmOverloads constructor(
	context: Context, attrs: AttributeSet? = null
) : SwitchCompat(context, attrs) {

	private var style: TintStyle = TintStyle.PRIMARY
    private val greyLazy by lazy { context.resolveColor(R.color.grey) }
	/**
	 * Paired by index with trackColors and thumbColors: unchecked comes first and checked second.
	 */
	private var trackStates = arrayOf(intArrayOf(-android.R.attr.state_checked), intArrayOf(android.R.attr.state_checked))
	/**
	 * The thumb is white in both states.
	 */
	private var thumbColors: IntArray = intArrayOf(Color.WHITE, Color.WHITE)
    private var trackColors: IntArray = intArrayOf(grey, context.primaryColor())
	// ------------------------------------------------------------[ripple]-------------------------------------------------------------------------------------------
	private var rippleStates: Array<IntArray> = arrayOf(intArrayOf(android.R.attr.state_enabled, android.R.attr.state_checked), intArrayOf())
	/**
	 * An alpha of 120 out of 255 makes the ripple about half transparent.
	 */
	private var rippleColors: IntArray = intArrayOf(
		ColorUtils.setAlphaComponent(context.primaryColor(), 120),
		ColorUtils.setAlphaComponent(grey, 120)
	)

	override fun onFinishInflate() {
		super.onFinishInflate()

		when (style) {
			TintStyle.PRIMARY -> {
				trackDrawable?.let {
					DrawableCompat.setTintList(DrawableCompat.wrap(it), ColorStateList(trackStates, trackColors))
				}
				thumbDrawable?.let {
					DrawableCompat.setTintList(DrawableCompat.wrap(it), ColorStateList(trackStates, thumbColors))
				}
				(background as? RippleDrawable)?.setColor(ColorStateList(rippleStates, rippleColors))
			}
			else -> Unit
		}
	}

	private val grey: Int get() = greyLazy
	enum class TintStyle { PRIMARY, NONE }
}
