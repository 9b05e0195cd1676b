/*
 * A row view for one order action in history details. bind writes the action's date into one
 * IconDateTextView, and the localized status text plus a caller-chosen dot icon into another. Both
 * children come from bindView, so bind is meant for use after inflation.
 */
package com.norneno.presentation.feature.history.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.annotation.AttrRes
import androidx.annotation.DrawableRes
import com.NorneNo.NNSakura.R
import com.norneno.data.dto.history.OrderAction
import com.norneno.presentation.base.view.IconDateTextView
import orders.OrderStatusText
import extensions.bindView
import preferences.AppFlags
import java.text.SimpleDateFormat
import java.util.Locale

class HistoryActionsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val dateTextView: IconDateTextView by this.bindView(R.id.history_details_action_date)
    private val actionTextView: IconDateTextView by this.bindView(R.id.history_details_action)
    private val dateFormat: SimpleDateFormat = SimpleDateFormat(AppFlags.API_DATE_FORMAT, Locale.getDefault())

    /**
     * actionDot is a drawable resource id chosen by the caller, so this view holds no mapping from
     * status to icon.
     */
    fun bind(action: OrderAction, @DrawableRes actionDot: Int) {
        dateTextView.setDate(action.date)
        actionTextView.setText(OrderStatusText.toLocalizedStatusText(action.status))
        actionTextView.setIcon(actionDot)
    }
}
