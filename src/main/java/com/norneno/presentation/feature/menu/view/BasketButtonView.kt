/*
 * Shows a basket or add-item button whose label is a text prefix followed by a formatted cost.
 * updateCost and updateBasket set the prefix and pass the cost to CostUpdater, while the
 * CostDisplayable setters write prefix plus formatted value onto the inner PrimaryButtonView.
 * Visibility changes are reported through visibleListener, and clicks and the cost tag are
 * forwarded to the inner button.
 */
package com.norneno.presentation.feature.menu.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.annotation.AttrRes
import com.NorneNo.NNSakura.R
import com.norneno.presentation.base.view.PrimaryButtonView
import com.norneno.presentation.base.view.costView.CostDisplayable
import basket.BasketTotals
import extensions.CostFormatter
import utils.ResourceStrings
import extensions.bindView
import extensions.setVisible
import cost.CostUpdater
import preferences.AppConfig
import basket.Basket

class BasketButtonView @JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), CostDisplayable {

    private val button by bindView<PrimaryButtonView>(R.id.custom_menu_basket_button)

    // Null until updateCost or updateBasket runs; while it is null, the cost setters leave the
    // button text unchanged.
    private var textPrefix: String? = null

    var visibleListener: ((Boolean) -> Unit)? = null

    init {
        inflate(context, R.layout.custom_basket_menu_button, this)
    }

    override fun setCost(value: Double) {
        super.setCost(value)
        setText(CostFormatter.formatCost(value))
    }

    override fun setCostRound(cost: Double, digits: Int?) {
        super.setCostRound(cost, digits)
        // With null digits nothing is written, so the previous label stays.
        if (digits != null) {
            setText(CostFormatter.formatRound(cost, digits, false))
        }
    }

    override fun setCost(value: Int) {
        super.setCost(value)
        setText(CostFormatter.formatCount(value))
    }

    fun setButtonText(value: String) {
        button.text = value
    }

    // Used as an add-item button. A positive cost yields the add-item prefix plus the cost, while
    // zero or a negative cost replaces the whole label with the add-to-basket text, both inside
    // the updater callback and right after it.
    fun updateCost(cost: Double) {
        textPrefix = "${ResourceStrings.getString(R.string.modifier_add_item)} "

        CostUpdater.update(this, cost) {
            if (cost <= 0) {
                button.text = ResourceStrings.getString(R.string.modifier_add_basket_item)

            }
        }

        if (cost <= 0) {
            setButtonText(ResourceStrings.getString(R.string.modifier_add_basket_item))
        }
    }

    fun updateBasket(basket: Basket) {
        // The button shows only for a non-empty basket when the config does not hide the basket.
        // The listener is told only about emptiness, so it may get true while the button stays
        // hidden.
        val isBasketShown = !AppConfig.settings.isBasketHidden
        setVisible(!basket.isEmpty && isBasketShown)
        visibleListener?.invoke(!basket.isEmpty)
        val count = basket.getCount()
        val countText = ResourceStrings.getQuantityString(R.string.plurals_product_count_few, count, count)
        textPrefix = "${context.resources.getString(R.string.menu_in_basket).format(countText)} "
        // Subtotal without delivery and without discount.
        val cost = BasketTotals.total(basket, includeDelivery = false, includeDiscount = false)
        CostUpdater.update(this, cost)
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        visibleListener?.invoke(visibility == View.VISIBLE)
    }

    @SuppressLint("SetTextI18n")
    private fun setText(text: String) {
        textPrefix?.let {
            button.text = "$it$text"
        }
    }

    // Stored on the inner button, not on this layout.
    override var costTag: Any?
        get() = button.tag
        set(value) {
            button.tag = value
        }

    // Clicks go to the inner button, so a listener set on this layout fires only when the button
    // itself is tapped.
    override fun setOnClickListener(l: OnClickListener?) {
        button.setOnClickListener(l)
    }

}
