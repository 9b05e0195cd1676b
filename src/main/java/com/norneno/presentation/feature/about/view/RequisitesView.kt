/*
 * A shadowed, rounded container that binds two child TextViews by resource id through bindView
 * delegates, one for a requisite's name and one for its value, and adds no logic of its own.
 */
package com.norneno.presentation.feature.about.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.annotation.AttrRes
import com.NorneNo.NNSakura.R
import com.norneno.presentation.base.view.shadowRoundedView.ShadowRoundedView
import extensions.bindView

class RequisitesView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : ShadowRoundedView(
    context,
    attrs,
    defStyleAttr
) {

    private val requisiteName: TextView by bindView(R.id.requisite_name)
    private val requisiteValue: TextView by bindView(R.id.requisite_value)
}
