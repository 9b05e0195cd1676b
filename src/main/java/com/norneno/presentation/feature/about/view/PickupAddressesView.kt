/*
 * Displays one pickup point as a tappable row with name, address, a direction arrow and a divider.
 * bind fills the texts and captures the values for the click, and the tap hands them to
 * addressListener. The divider can be hidden through the contract.
 */
package com.norneno.presentation.feature.about.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.AttrRes
import com.NorneNo.NNSakura.R
import contract.PickupAddressesContract
import extensions.bindView
import extensions.hide as gone
import extensions.setVisible as setVisibility
import kotlin.jvm.JvmOverloads

class PickupAddressesView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr), PickupAddressesContract {

    private val namesView: TextView by bindView(R.id.about_name_text)
    private val addressesView: TextView by bindView(R.id.about_address_text)
    private val arrowRight: View by bindView(R.id.about_address_arrow)
    private val dividerView: View by bindView(R.id.about_divider)

    /**
     * Gets the values captured by bind. While it is null, taps do nothing.
     */
    var addressListener: ((String, String, Float?, Float?, String?) -> Unit)? = null

    fun bind(name: String, address: String, lat: Float?, lon: Float?, phone: String?) {
        namesView.text = name
        addressesView.text = address
        // The arrow shows only when both coordinates exist, which is the same condition under
        // which the about screen moves the map camera.
        arrowRight.setVisibility(lat != null && lon != null)
        setOnClickListener {
            addressListener?.invoke(name, address, lat, lon, phone)
        }
    }

    override fun hideDivider() {
        dividerView.gone()
    }
}
