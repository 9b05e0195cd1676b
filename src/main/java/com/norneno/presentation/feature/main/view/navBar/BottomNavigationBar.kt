package com.norneno.presentation.feature.main.view.navBar

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import basket.Basket
import com.norneno.data.dto.leftmenu.MenuTypeItem
import drawer.LeftMenuItems
import extensions.getThemeColor
import extensions.moneyFormat
import navigation.BottomBarTab

/** The bottom menu: one tab per BottomBarTab with its section's title; the basket tab shows the basket's total. */
class BottomNavigationBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private var listener: ((BottomBarTab) -> Unit)? = null
    private var basket: Basket? = null
    private val tabs = BottomBarTab.values().associateWith { tab ->
        TextView(context).apply {
            gravity = Gravity.CENTER
            setOnClickListener { listener?.invoke(tab) }
            this@BottomNavigationBar.addView(this, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        }
    }

    init {
        refreshBasket()
    }

    fun setListener(listener: ((BottomBarTab) -> Unit)?) {
        this.listener = listener
    }

    fun setBasket(basket: Basket) {
        this.basket = basket
        refreshBasket()
    }

    fun refreshBasket() {
        tabs.forEach { (tab, view) -> view.text = LeftMenuItems.title(context, tab.type) }
        val total = basket?.total() ?: 0.0
        if (total > 0) tabs.getValue(BottomBarTab.BASKET).append("\n" + total.moneyFormat())
    }

    /** Marks the tab of this section; sections without a tab leave none marked. */
    fun setSelectedType(type: MenuTypeItem) {
        tabs.forEach { (tab, view) ->
            view.isSelected = tab.type == type
            view.setTextColor(if (view.isSelected) context.getThemeColor() else context.getThemeColor(android.R.attr.textColorSecondary))
        }
    }

    /** Slides the bar out of sight below its place. */
    fun collapse() {
        translationY = height.toFloat()
    }
}
