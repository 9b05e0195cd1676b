package com.norneno.presentation.base.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

class FSLinearLayout(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    var maxHeight : Int = -1
        set(value) {
            field = value
            requestLayout()
        }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // A non-positive maxHeight (default -1) keeps the parent's spec, and so does a parent
        // limit below it. Otherwise a positive one replaces the spec with an AT_MOST cap.
        val definiteHeight = if (maxHeight > 0 && (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                    || maxHeight < MeasureSpec.getSize(heightMeasureSpec))) {
            MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST)
        } else heightMeasureSpec

        super.onMeasure(widthMeasureSpec, definiteHeight)
    }
}
