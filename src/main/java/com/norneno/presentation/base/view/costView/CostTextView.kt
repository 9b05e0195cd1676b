/*
 * Text view that renders prices and counts, optionally through a format pattern, and keeps the
 * last raw value in the view tag. The setters differ in rounding: setCost normalizes, setCostRound
 * rounds to a precision and applies the money format, and setCostWithoutRounding prints the value
 * as it is. Cart item cost, count and full cost are kept in separate fields so callers can read
 * them back.
 */
package com.norneno.presentation.base.view.costView

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.AttrRes
import com.norneno.data.dto.history.CartOrderItem
import com.norneno.presentation.base.view.base.BaseTextView
import extensions.asCount
import extensions.moneyFormat
import extensions.CostFormatter.round as normalize
import extensions.plainString
import extensions.roundTo
import extensions.toReadableString
import preferences.AppFlags

class CostTextView @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null,
	@AttrRes defStyle: Int = 0,
) : BaseTextView(context, attrs, defStyle), CostDisplayable {

	private var pattern: String? = null
	private var cartItemCost: Double = 0.0
	private var cartItemCount: Int = 0
	private var cartFullCost: Double = 0.0
	var stripTrailingZeros = true

	fun getCurrentCartFullCost() = cartFullCost
	fun getCurrentCartItemCost() = cartItemCost
	fun getCurrentCartItemCount() = cartItemCount

	fun setCurrentCartFullCost(fullCost: Double) {
		cartFullCost = fullCost
	}

	fun setCurrentCartItemCost(cost: Double) {
		cartItemCost = cost
	}

	fun setCurrentCartItemCount(count: Int) {
		cartItemCount = count
	}

    /**
     * Backed by the view tag, so any other use of tag on this view overwrites the stored cost.
     */
    override var costTag: Any?
        get() = tag
        set(value) {
            tag = value
        }

	// Formats through the pattern; without a usable pattern falls back to the plain representation
	private fun formatMoney(cost: Double): String =
		try {
			String.format(pattern!!, cost.moneyFormat())
		} catch (e: Exception) {
			cost.toReadableString(removeZeros = stripTrailingZeros)
		}

	/**
	 * The multiplier applies only in the fallback path, and with the default of 0 the count is
	 * shown unchanged.
	 */
	private fun formatCount(count: Int, multiplier: Int = 0): String =
		try {
			String.format(pattern!!, count.toString())
		} catch (e: Exception) {
			(if (multiplier != 0) count * multiplier else count).asCount
		}

	private fun formatCost(cost: Double): String =
		try {
			// The raw Double is passed in, so a pattern such as %d throws and the plain string is
			// shown instead.
			String.format(pattern!!, cost)
		} catch (e: Exception) {
			cost.plainString
		}

	override fun setCostRound(cost: Double, desiredPrecision: Int?) {
		super.setCostRound(cost, desiredPrecision)
        // A non-null precision rounds the cost first and uses the money format, while null shows
        // the unrounded cost through formatCost.
        text = desiredPrecision?.let { formatMoney(cost.roundTo(it)) } ?: formatCost(cost)
	}

	fun setCurrentCartState(cost: Double, count: Int, fullCost: Double) {
		cartItemCost = normalize(cost)
        cartItemCount = count
		cartFullCost = normalize(fullCost)
		// Shows the normalized full cost without the pattern and leaves costTag untouched.
		text = cartFullCost.plainString
	}

	override fun setCost(cost: Int) {
		super.setCost(cost)
		text = formatCount(cost)
	}

	fun setFullCost(orderItem: CartOrderItem) {
		// For example, with count 3, cost 100 and modifiers 20, this gives "3 * 120 = total" when
		// modifiers are multiplied and "3 * 100 + 20 = total" otherwise, with each number in money
		// format. A count of 1 shows only the total, which is fullPrice as given.
		var text = formatMoney(orderItem.fullPrice)
		if (orderItem.settings?.modifiersMultiplier == true) {
			if (orderItem.count != 1) {
				text = "${orderItem.count} * ${(orderItem.cost + orderItem.modifiersPrice).moneyFormat()} = $text"
			}
		} else if (orderItem.count != 1) {
			text = "${orderItem.count} * ${(orderItem.cost).moneyFormat()} + ${orderItem.modifiersPrice.moneyFormat()} = $text"
		}

		this.text = text
	}

	override fun setCost(cost: Double) {
		super.setCost(cost)
		text = formatCost(normalize(cost))
	}

	fun setCostWithoutRounding(cost: Double) {
		text = cost.plainString
	}

	fun setStringPattern(pattern: String) {
		this.pattern = pattern
	}

	/** Rounded to the city's price precision. */
	fun setCostRoundDefault(cost: Double) = setCostRound(cost, AppFlags.pricePrecision())
}
