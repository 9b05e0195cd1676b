/*
 * Contract for views that show a cost: each setter records the raw value in costTag, and
 * implementors must call super before they render the value.
 */
package com.norneno.presentation.base.view.costView

import androidx.annotation.CallSuper
import preferences.AppFlags

interface CostDisplayable {
	@CallSuper
	fun setCostRound(cost: Double, desiredPrecision: Int? = AppFlags.pricePrecision()) {
		costTag = cost
	}

    var costTag: Any?

	@CallSuper
	fun setCost(cost: Double) {
		costTag = cost
	}

	@CallSuper
	fun setCost(cost: Int) {
		costTag = cost
	}
}
