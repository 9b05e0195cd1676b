/*
 * Edit text that reads its hint from a string resource in the layout and tints its cursor with the
 * theme color. The hint is set first; a failure while tinting the cursor is only logged and does
 * not stop construction.
 */
package com.norneno.presentation.base.view.base

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import com.NorneNo.NNSakura.R
import com.crashlytics.CrashlyticsManager
import com.norneno.presentation.base.view.EditTextTint
import extensions.getThemeColor as primaryColor
import extensions.string

class BaseEditText @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null
) : AppCompatEditText(context, attrs) {

	init {
		attrs?.let { attributes ->
			context.theme.obtainStyledAttributes(attributes, R.styleable.BaseEditText, 0, 0)
				.apply {
					val hintId = getResourceId(R.styleable.BaseEditText_android_hint, 0)
					if (hintId != 0) {
						// Outside the layout preview the hint is resolved through the string
						// extension, while the preview uses a plain context lookup.
						hint = if (!isInEditMode) {
							hintId.string
						} else {
							context.getString(hintId)
						}
					}
					recycle()
				}
		}
		setCursorDrawableColor(context.primaryColor())
	}

	private fun setCursorDrawableColor(color: Int) {
		try {
			EditTextTint.setCursorColor(this, color)
		} catch (throwable: Exception) {
			CrashlyticsManager.logThrowable(throwable)
		}
	}
}
