/*
 * Colours an EditText's text cursor, either directly through setCursorColor or through a Builder
 * that stores the colour for a later applyTint().
 */
package com.norneno.presentation.base.view

import android.os.Build
import android.widget.EditText
import androidx.annotation.ColorInt

/** Tints an edit text's cursor (API 29+, where the cursor drawable can be set). */
class EditTextTint private constructor(private val editText: EditText, private val color: Int) {

    fun applyTint() = setCursorColor(editText, color)

    class Builder(private val editText: EditText) {
        // This stays 0, fully transparent, unless withColor is called before build().
        private var color = 0

        fun withColor(@ColorInt color: Int) = apply { this.color = color }

        fun build() = EditTextTint(editText, color)
    }

    companion object {
        fun setCursorColor(editText: EditText, @ColorInt color: Int) {
            if (Build.VERSION.SDK_INT < 29) return
            val cursor = editText.textCursorDrawable ?: return
            // mutate() gives this field's cursor its own drawable state, so the tint does not
            // spread to other views that share the same drawable.
            editText.textCursorDrawable = cursor.mutate().apply { setTint(color) }
        }
    }
}
