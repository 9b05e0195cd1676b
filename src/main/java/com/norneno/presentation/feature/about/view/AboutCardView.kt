/*
 * Card with a title and a container that collects item views one by one. The card can tell its
 * most recently added item to refresh, but only when that item implements PickupAddressesContract.
 */
package com.norneno.presentation.feature.about.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.AttrRes
import com.NorneNo.NNSakura.R
import com.norneno.presentation.base.view.shadowRoundedView.ShadowRoundedView
import contract.PickupAddressesContract
import extensions.bindView

class AboutCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : ShadowRoundedView(context, attrs, defStyleAttr) {

    private val titleText: TextView by bindView(R.id.about_card_title)
    val groupView: ViewGroup by bindView(R.id.about_card_group)

    var title: String?
        set(value) {
            // TextView shows null as empty text, so the getter then returns "".
            titleText.text = value
        }
        get() = titleText.text.toString()

    fun addItem(view: View) {
        groupView.addView(view)
    }

    fun refreshLastChild() {
        // With no children getChildAt returns null, the type check fails and nothing happens.
        val child = groupView.getChildAt(groupView.childCount - 1)
        if (child is PickupAddressesContract)
            child.refresh()
    }
}
