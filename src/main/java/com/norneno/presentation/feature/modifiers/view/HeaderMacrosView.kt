/*
 * Writes a food's proteins, fats and carbohydrates into one text line, each missing value as an
 * empty string. The calories come first, joined by a comma, when setMacros is asked for them.
 * create gives the view 16 dp of padding on every side for use as a dialog's content.
 */
package com.norneno.presentation.feature.modifiers.view

import android.content.Context
import com.NorneNo.NNSakura.R
import com.norneno.data.dto.foods.Macros
import com.norneno.presentation.base.view.base.BaseTextView
import extensions.dpToPx

/** A food's nutrition values in one line, calories first when asked. */
class HeaderMacrosView(context: Context) : BaseTextView(context) {

    fun setMacros(macros: Macros, withCalories: Boolean) {
        val values = context.getString(R.string.menu_macros, macros.proteins.orEmpty(), macros.fats.orEmpty(), macros.carbohydrates.orEmpty())
        text = if (withCalories) context.getString(R.string.menu_kcal, macros.calories.orEmpty()) + ", " + values else values
    }

    companion object {
        fun create(context: Context) = HeaderMacrosView(context).apply {
            val padding = context.dpToPx(16)
            setPadding(padding, padding, padding, padding)
        }
    }
}
