/*
 * Builds a row of equally wide buttons, one per food parameter, and rebuilds the whole row
 * whenever the choice changes. setParameters clears the row, adds a button for each parameter
 * (marked when it equals chosen) and may add a modifiers button. addButton styles each button from
 * the theme and wires its tap.
 */
package com.norneno.presentation.base.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import com.NorneNo.NNSakura.R
import com.norneno.data.dto.foods.FoodParameter
import com.norneno.presentation.base.view.base.BaseTextView
import extensions.dpToPx
import extensions.getThemeColor

/**
 * A food's parameters side by side, the chosen one marked; a tap hands its parameter to [listener].
 * With modifiers, a last button hands on to [modifierListener].
 */
class ParameterView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    var listener: ((FoodParameter) -> Unit)? = null
    var modifierListener: (() -> Unit)? = null

    fun setParameters(parameters: List<FoodParameter>?, chosen: FoodParameter, hasModifiers: Boolean, isModifiers: Boolean) {
        // Clears the previous buttons, so repeated calls do not stack rows.
        removeAllViews()
        // A null list adds no parameter buttons, though the modifiers button may still be added.
        parameters.orEmpty().forEach { parameter ->
            addButton(parameter.fullDescription, parameter == chosen) {
                // The tapped parameter is marked at once.
                setParameters(parameters, parameter, hasModifiers, isModifiers)
                listener?.invoke(parameter)
            }
        }
        // This button is added only when the food has modifiers and the row is not itself showing
        // modifiers. It is never marked, and it does not rebuild the row.
        if (hasModifiers && !isModifiers) addButton(context.getString(R.string.menu_modifiers), false) { modifierListener?.invoke() }
    }

    /**
     * Each button gets width 0 and weight 1, so all of them share the row's width equally. Padding
     * is 4 dp on every side.
     */
    private fun addButton(text: String, selected: Boolean, onClick: () -> Unit) {
        addView(BaseTextView(context).apply {
            this.text = text
            gravity = Gravity.CENTER
            val padding = context.dpToPx(4)
            setPadding(padding, padding, padding, padding)
            // A marked button takes the primary colour with button-text colour; the others take
            // the parameter background with main text colour.
            setBackgroundColor(context.getThemeColor(if (selected) R.attr.colorPrimary else R.attr.colorParameterBackgroundItem))
            setTextColor(context.getThemeColor(if (selected) R.attr.colorButtonText else R.attr.colorMainText))
            setOnClickListener { onClick() }
        }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
    }
}
