/*
 * A text view that underlines whatever text it is given, across its full length.
 */
package com.norneno.presentation.base.view

import android.content.Context
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.util.AttributeSet
import android.widget.TextView
import androidx.annotation.AttrRes
import com.norneno.presentation.base.view.base.BaseTextView

class UnderlineTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyle: Int = 0
) : BaseTextView(context, attrs, defStyle)
{
    /**
     * Every setText overload ends up here, so all text is wrapped in a SpannableString that keeps
     * any existing spans and gains one underline from 0 to its length.
     */
    override fun setText(text: CharSequence, type: TextView.BufferType)
    {
        val spannable = SpannableString(text)

        with (spannable)
        {
            setSpan(UnderlineSpan(), 0, this.length, 0)

            super.setText(this, type)
        }
    }
}
