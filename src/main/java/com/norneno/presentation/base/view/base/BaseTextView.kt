/*
 * Text view with an optional PRIMARY style that pins its text color to the theme color. The style
 * comes from layout attributes or from a text appearance. While the style is PRIMARY, both
 * setTextColor overrides replace whatever color is passed in. The view can also take its text from
 * a layout resource, and it dims itself when disabled.
 */
package com.norneno.presentation.base.view.base

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.NorneNo.NNSakura.R
import extensions.getThemeColor as primaryColor
import extensions.string

open class BaseTextView : AppCompatTextView {

	/**
	 * The one-argument constructor leaves this null, and null behaves like NONE.
	 */
	private var style: TextStyle? = null

	constructor(context: Context) : super(context)

	constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
		parseStyleFromAttrs(attrs)
	}

	constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
		parseStyleFromAttrs(attrs)
	}

	private fun parseStyleFromAttrs(attrs: AttributeSet?) {
		style = if (attrs == null) TextStyle.NONE else {
			context.theme.obtainStyledAttributes(attrs, R.styleable.BaseTextView, 0, 0).run {
				// The text is optional. Only style 0 selects PRIMARY; a missing value (-1) or anything
				// else gives NONE.
				getResourceId(R.styleable.BaseTextView_baseText, 0)
					.takeIf { it != 0 }
					?.let { resId ->
						val text = if (!isInEditMode) resId.string else context.getString(resId)
						setText(text)
					}

				val extractedStyle = getInt(R.styleable.BaseTextView_baseTextStyle, -1)
				recycle()
				if (extractedStyle == 0) TextStyle.PRIMARY else TextStyle.NONE
			}
		}
		if (style === TextStyle.PRIMARY) {
			setTextColor(context.primaryColor())
		}
	}

	override fun setEnabled(enabled: Boolean) {
		super.setEnabled(enabled)
		// Disabled text is drawn at 40% opacity, and enabling restores full opacity.
		alpha = if (enabled) 1f else 0.4f
	}

	override fun setTextAppearance(resId: Int) = setTextAppearance(context, resId)

	final override fun setTextColor(color: Int) {
		var usedColor = color
		if (style === TextStyle.PRIMARY) usedColor = context.primaryColor()
		super.setTextColor(usedColor)
	}

	override fun setTextAppearance(context: Context, resId: Int) {
		context.obtainStyledAttributes(resId, R.styleable.BaseTextView).run {
			// The style is read before super applies the appearance, so any text color set while
			// applying it already meets the new style in the overrides.
			style = if (getInt(R.styleable.BaseTextView_baseTextStyle, -1) == 0) TextStyle.PRIMARY else TextStyle.NONE
			recycle()
		}
		// Reapplies the current color so that a change to PRIMARY takes effect even when the
		// appearance sets no color. BLACK is used only when there is no color list.
		this.setTextColor(textColors?.defaultColor ?: Color.BLACK)
		super.setTextAppearance(context, resId)
	}

	final override fun setTextColor(list: ColorStateList) {
		if (style === TextStyle.PRIMARY) {
			super.setTextColor(ColorStateList.valueOf(context.primaryColor()))
		} else {
			super.setTextColor(list)
		}
	}

	enum class TextStyle { PRIMARY, NONE; }
}
