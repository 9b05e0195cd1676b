package com.norneno.presentation.base.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.annotation.AttrRes
import listeners.ClickCallback

class LoadingItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private var clickEnabled = false

    fun getView(): View = getLoadingItemView()

    fun getLoadingItemView(): LoadingItemView = this

    /**
     * Clicks reach the callback only while clickEnabled is true, which a non-null callback sets.
     * Each call replaces the previous listener.
     */
    fun setListener(onClickListener: ClickCallback?) {
        clickEnabled = onClickListener != null
        setOnClickListener {
            if (clickEnabled) onClickListener?.onClick()
        }
    }

}
