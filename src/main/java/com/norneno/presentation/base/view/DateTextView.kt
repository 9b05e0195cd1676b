/*
 * A text view that shows a Date formatted by the shared DateUtils.DateFormatter, and setDate
 * replaces any existing text.
 */
package com.norneno.presentation.base.view

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.AttrRes
import com.norneno.presentation.base.view.base.BaseTextView
import datetime.DateUtils
import java.util.Date

class DateTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, @AttrRes defStyleAttr: Int = 0
) : BaseTextView(context, attrs, defStyleAttr) {

    fun setDate(date: Date) {
        text = DateUtils.DateFormatter.format(date)
    }
}
