/*
 * Shows the menu header with delivery time, minimum order sum, delivery cost and free-delivery
 * threshold, each in its own group. bind fills and hides the groups from a HeaderModel, then lays
 * them out for the screen orientation, which is applied again on attach and on configuration
 * change. The view lists are built in onFinishInflate, and that must happen before
 * applyOrientation or updateTextColors have anything to act on. Colours follow the isHeaderView
 * flag and are refreshed whenever the view becomes visible.
 */
package com.norneno.presentation.feature.menu.view

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.AttrRes
import com.NorneNo.NNSakura.R
import com.norneno.presentation.base.view.base.BaseImageView
import com.norneno.presentation.base.view.base.BaseTextView
import com.norneno.presentation.base.view.costView.CostTextView
import header.HeaderModel
import extensions.CostFormatter
import utils.ResourceStrings
import utils.ThemeUtils
import extensions.bindView
import extensions.setVisible
import preferences.AppFlags

class HeaderMenuView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val timeView by bindView<TextView>(R.id.header_menu_avg_time)
    private val timeTextView by bindView<TextView>(R.id.header_menu_avg_time_text)
    private val minSumView by bindView<CostTextView>(R.id.header_menu_min_sum)
    private val deliveryCostView by bindView<CostTextView>(R.id.header_menu_delivery)
    private val freeDeliveryView by bindView<CostTextView>(R.id.header_menu_free_delivery)

    private val timeDeliveryGroup by bindView<LinearLayout>(R.id.header_menu_avg_time_group)
    private val minSumGroup by bindView<LinearLayout>(R.id.header_menu_min_sum_group)
    private val deliveryCostGroup by bindView<LinearLayout>(R.id.header_menu_delivery_group)
    private val freeDeliveryGroup by bindView<LinearLayout>(R.id.header_menu_free_dost_group)
    private val headerTitle by bindView<BaseTextView>(R.id.header_title)

    /**
     * Read once at construction; used as the top margin of each inner group in the vertical
     * layout.
     */
    private val textMargin = resources.getDimensionPixelOffset(R.dimen.header_main_text_margin)

    /**
     * All these lists hold the four groups in the same order: time, minimum sum, delivery cost,
     * free delivery. They stay empty until onFinishInflate.
     */
    private var childGroups: List<LinearLayout> = emptyList()
    private var groupLayouts: List<LinearLayout> = emptyList()
    private var iconViews: List<BaseImageView> = emptyList()
    private var valueViews: List<BaseTextView> = emptyList()
    private var captionViews: List<BaseTextView> = emptyList()

    private var isHeaderView = false

    /**
     * Portrait with three visible groups goes vertical, while landscape stays horizontal whatever
     * is visible. Only GONE groups are left out of the count, so group visibility has to be set
     * before this runs, as bind does.
     */
    private fun applyOrientation(orientation: Int) {
        // With two or fewer visible groups the layout always stays horizontal
        val activeGroups = groupLayouts.filter { it.visibility != GONE }
        val useVertical = activeGroups.size > 2 && orientation == VERTICAL
        val targetOrientation = if (useVertical) VERTICAL else HORIZONTAL

        when (targetOrientation) {
            VERTICAL -> {
                // Vertical: inner groups are centred, with textMargin above each.
                childGroups.forEach { group ->
                    group.gravity = Gravity.CENTER
                    (group.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin = textMargin
                }
            }
            HORIZONTAL -> {
                // Horizontal: inner groups are start-aligned and pulled up by 2dp through a
                // negative top margin.
                childGroups.forEach { group ->
                    group.gravity = Gravity.START
                    (group.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin = -ThemeUtils.dpToPx(context, 2f)
                }
            }
        }

        // The four outer groups switch direction together; their inner groups already got matching
        // gravity and margin above.
        timeDeliveryGroup.orientation = targetOrientation
        minSumGroup.orientation = targetOrientation
        deliveryCostGroup.orientation = targetOrientation
        freeDeliveryGroup.orientation = targetOrientation
    }

    private fun onOrientationChanged(orientation: Int?) {
        // Landscape requests horizontal. Portrait, any other value and a null configuration
        // request vertical, which applyOrientation may still turn into horizontal.
        when (orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> {
                applyOrientation(LinearLayout.HORIZONTAL)
            }
            else -> {
                applyOrientation(LinearLayout.VERTICAL)
            }
        }
    }

    private fun bindDeliveryCost(model: HeaderModel) {
        deliveryCostGroup.setVisible(model.hasDeliveryCost)
        if (model.hasDeliveryCost) {
            // Text that parses as a number is formatted as a cost; any other text is shown as
            // given.
            model.deliveryCostText.toDoubleOrNull()?.let { value ->
                deliveryCostView.setText(CostFormatter.formatCost(value))
            }?: deliveryCostView.setText(model.deliveryCostText)
        }
    }

    private fun bindFreeDelivery(model: HeaderModel) {
        freeDeliveryGroup.setVisible(model.hasFreeDelivery)
        if (model.hasFreeDelivery) {
            freeDeliveryView.setCostRound(model.freeDeliveryCost)
        }
    }

    private fun updateTextColors() {
        // Icons always take the main text colour; only values and captions switch to the toolbar
        // text colour in header mode.
        val iconColor = ThemeUtils.getThemeColor(context, R.attr.colorMainText)
        iconViews.forEach { it.setImageColor(iconColor) }

        val targetColor = if (isHeaderView) {
            ThemeUtils.getThemeColor(context, R.attr.colorToolbarText)
        } else {
            ThemeUtils.getThemeColor(context, R.attr.colorMainText)
        }
        valueViews.forEach { it.setTextColor(targetColor) }
        captionViews.forEach { it.setTextColor(targetColor) }
    }

    private fun bindTime(model: HeaderModel) {
        timeDeliveryGroup.setVisible(model.hasTime)
        if (model.hasTime) {
            timeView.text = model.timeText
        }
        // The caption is set even when the time group is hidden, choosing cook time or average
        // time from the model.
        timeTextView.text = ResourceStrings.getString(if (model.isCookTime) R.string.header_menu_cook_time else R.string.header_menu_average_time)
    }

    /**
     * Order matters: the group visibility set by the bind helpers decides the orientation chosen
     * at the end. The minimum-sum group is never hidden here.
     */
    fun bind(model: HeaderModel) {
        bindTime(model)
        minSumView.setCostRound(model.minSum)

        bindDeliveryCost(model)
        bindFreeDelivery(model)

        onOrientationChanged(context.resources.configuration.orientation)

        // The title follows the global delivery flag, not the model.
        headerTitle.text = ResourceStrings.getString(if (AppFlags.flags.isDelivery) R.string.info_delivery else R.string.info_pickup)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        onOrientationChanged(context.resources.configuration.orientation)
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // A null configuration is treated like portrait by onOrientationChanged.
        onOrientationChanged(newConfig?.orientation)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        // Built once after inflation; before that, applyOrientation and updateTextColors iterate
        // empty lists and change nothing.
        childGroups = listOf(
            findViewById(R.id.header_menu_avg_time_group_child),
            findViewById(R.id.header_menu_min_sum_group_child),
            findViewById(R.id.header_menu_delivery_group_child),
            findViewById(R.id.header_menu_free_dost_group_child)
        )

        groupLayouts = listOf(
            timeDeliveryGroup,
            minSumGroup,
            deliveryCostGroup,
            freeDeliveryGroup
        )

        iconViews = listOf(
            findViewById(R.id.header_menu_avg_time_icon),
            findViewById(R.id.header_menu_min_sum_icon),
            findViewById(R.id.header_menu_delivery_icon),
            findViewById(R.id.header_menu_free_delivery_icon)
        )

        valueViews = listOf(
            findViewById(R.id.header_menu_avg_time),
            findViewById(R.id.header_menu_min_sum),
            findViewById(R.id.header_menu_delivery),
            findViewById(R.id.header_menu_free_delivery)
        )

        captionViews = listOf(
            findViewById(R.id.header_menu_avg_time_text),
            findViewById(R.id.header_menu_min_sum_text),
            findViewById(R.id.header_menu_delivery_text),
            findViewById(R.id.header_menu_free_delivery_text)
        )
    }

    /**
     * Colours are recomputed at once, and again whenever the view turns visible.
     */
    fun setIsHeaderView(value: Boolean){
        isHeaderView = value
        updateTextColors()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        // Only a change to VISIBLE refreshes colours, so theme colours are read again each time
        // the view is shown.
        if (visibility == View.VISIBLE) {
            updateTextColors()
        }
    }
}
