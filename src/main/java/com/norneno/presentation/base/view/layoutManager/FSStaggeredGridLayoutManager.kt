package com.norneno.presentation.base.view.layoutManager

import android.content.Context
import android.content.res.Configuration
import androidx.recyclerview.widget.StaggeredGridLayoutManager

/** A vertical staggered grid: one column in portrait, two in landscape once updateSpanCount runs. */
class FSStaggeredGridLayoutManager(private val context: Context, spanCount: Int) :
    StaggeredGridLayoutManager(spanCount, VERTICAL) {

    fun updateSpanCount() {
        spanCount = if (context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) 2 else 1
    }
}
