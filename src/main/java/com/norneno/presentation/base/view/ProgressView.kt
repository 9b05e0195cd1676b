/*
 * A progress bar that switches its own visibility, with show/hide and showProgress/hideProgress
 * from ProgressIndicator doing the same thing.
 */
package com.norneno.presentation.base.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar
import inputs.ProgressIndicator

/** A screen's loading spinner that ProgressIndicator.show()/hide() make visible or gone. */
class ProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.progressBarStyle,
) : ProgressBar(context, attrs, defStyleAttr), ProgressIndicator {

    override fun show() {
        visibility = VISIBLE
    }

    override fun hide() {
        // GONE, unlike INVISIBLE, frees the space the spinner took in the layout.
        visibility = GONE
    }

    override fun showProgress() = show()

    override fun hideProgress() = hide()
}
