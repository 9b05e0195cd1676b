/*
 * A plus/minus counter widget inflated from a layout that holds both a horizontal and a vertical
 * variant. The orientation picks one variant in init and binds plusContainer, minusContainer and
 * countText to it. Clicks never change count themselves; they only call the CounterListener. The
 * displayed number changes only when count is assigned, which refreshes both the text and the
 * badge indicator. In horizontal mode a basket button can stand in for the buttons, and its look
 * differs between right-to-left and left-to-right layouts.
 */
package com.norneno.presentation.base.view

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.cardview.widget.CardView
import com.NorneNo.NNSakura.R
import com.norneno.presentation.base.view.base.BaseImageView
import com.norneno.presentation.base.view.base.BaseTextView
import graphics.ShapeFactory
import extensions.bindView
import extensions.getThemeColor as getPrimaryColor
import extensions.getThemeColor
import extensions.hide as hideView
import extensions.isRtl
import extensions.playClickFeedback
import extensions.setVisible as setVisibleOrGone
import extensions.show as showView

class CounterView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, @AttrRes defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val counterCountHorizontal: BaseTextView by bindView(R.id.counterCountHorizontal)
    private val counterCountVertical: BaseTextView by bindView(R.id.counterCountVertical)
    private val counterGroupHorizontalLinear: LinearLayout by bindView(R.id.counterGroupHorizontalLinear)
    private val counterBasket: FrameLayout by bindView(R.id.counterBasket)
    private val counterBasketText: BaseTextView by bindView(R.id.counterBasketText)
    private val counterBasketPlus: CardView by bindView(R.id.counterBasketPlus)
    private val counterBasketImagePlus: BaseImageView by bindView(R.id.counterBasketImagePlus)
    private val counterGroupHorizontal: RelativeLayout by bindView(R.id.counterGroupHorizontal)
    private val counterGroupVertical: LinearLayout by bindView(R.id.counterGroupVertical)
    private val counterPlusHorizontalContainer: CardView by bindView(R.id.counterPlusHorizontalContainer)
    private val counterPlusHorizontal: BaseImageView by bindView(R.id.counterPlusHorizontal)
    private val counterMinusHorizontalContainer: CardView by bindView(R.id.counterMinusHorizontalContainer)
    private val counterMinusHorizontal: BaseImageView by bindView(R.id.counterMinusHorizontal)
    private val counterPlusVerticalContainer: CardView by bindView(R.id.counterPlusVerticalContainer)
    private val counterPlusVertical: BaseImageView by bindView(R.id.counterPlusVertical)
    private val counterMinusVerticalContainer: CardView by bindView(R.id.counterMinusVerticalContainer)
    private val counterMinusVertical: BaseImageView by bindView(R.id.counterMinusVertical)
    private val indicatorCounter: IndicatorCounterView by bindView(R.id.indicator)

    /**
     * Each of these is assigned exactly once in init, by whichever orientation branch runs, so the
     * compiler checks that both branches set them.
     */
    private val plusContainer: View
    private val minusContainer: View
    private val countText: TextView

    /**
     * The setter touches countText, so count must not be assigned before init has bound the views.
     * The initial 0 is a field initializer and does not run the setter.
     */
    var count: Int = 0
        set(value) {
            field = value
            countText.text = value.toString()
            setIndicatorCount(count = value)
        }

    var listener: CounterListener? = null
    private var basketEnabled = false
    private var feedbackEnabled = true

    init {
        LinearLayout.inflate(
            context,
            R.layout.custom_counter_layout,
            this
        )

        // Orientation is read only here, after LinearLayout's constructor has taken it from the
        // XML attributes. Changing orientation later does not swap the groups or the bound views.
        counterGroupHorizontal.setVisibleOrGone(orientation == HORIZONTAL)
        counterGroupVertical.setVisibleOrGone(orientation == VERTICAL)

        val plus: ImageView
        val minus: ImageView

        if (orientation == HORIZONTAL) {
            plus = counterPlusHorizontal
            plusContainer = counterPlusHorizontalContainer
            minus = counterMinusHorizontal
            minusContainer = counterMinusHorizontalContainer
            countText = counterCountHorizontal

        } else {
            plus = counterPlusVertical
            plusContainer = counterPlusVerticalContainer
            minus = counterMinusVertical
            minusContainer = counterMinusVerticalContainer
            countText = counterCountVertical
        }

        val tintColor = context.getThemeColor(R.attr.colorButtonText)

        plus.setColorFilter(tintColor, PorterDuff.Mode.MULTIPLY)
        minus.setColorFilter(tintColor, PorterDuff.Mode.MULTIPLY)

        plusContainer.background =
            ShapeFactory.createRoundedBackground(context.getPrimaryColor(), 100f)
        minusContainer.background =
            ShapeFactory.createRoundedBackground(context.getPrimaryColor(), 100f)


        plusContainer.setOnClickListener { onPlusClick(view = it) }
        minusContainer.setOnClickListener { onMinusClick(view = it) }

        // In RTL the basket shows a plus card with a count badge; otherwise it shows a text label.
        // count is still 0 here, so the badge starts hidden.
        counterBasketText.setVisibleOrGone(!isRtl)
        counterBasketPlus.setVisibleOrGone(isRtl)
        indicatorCounter.setVisibleOrGone(isRtl && count > 0)
        counterBasketPlus.background =
            ShapeFactory.createRoundedBackground(
                context.getPrimaryColor(),
                100f
            )
        counterBasketImagePlus.setColorFilter(tintColor, PorterDuff.Mode.MULTIPLY)
    }

    /**
     * The 99 cap is enforced only here and in onBasketClick, and count itself accepts any Int.
     * Click feedback still plays when the cap blocks the callback.
     */
    private fun onPlusClick(view: View) {
        if (feedbackEnabled) view.playClickFeedback()
        if (count < 99) {
            listener?.onPlus()
        }
    }

    /**
     * No lower bound is checked here; setMinusEnabled(false) is what blocks further minus clicks.
     */
    private fun onMinusClick(view: View) {
        if (feedbackEnabled) view.playClickFeedback()
        listener?.onMinus()
    }

    /**
     * This runs only through the click listener set in setBasketEnabled, and unlike onPlusClick it
     * plays no click feedback.
     */
    private fun onBasketClick(view: View) {
        if (count < 99) {
            listener?.onPlus()
        }
    }

    /**
     * Clamps the badge value: count 5 shows 5, while count 150 shows 99.
     */
    private fun setIndicatorCount(count: Int) {
        if (count < 99) {
            indicatorCounter.setCount(count)
        } else indicatorCounter.setCount(99)
    }

    /**
     * Disabling also blocks clicks and dims the count text along with the minus button.
     */
    fun setMinusEnabled(enabled: Boolean) {
        minusContainer.alpha = if (enabled) 1f else 0.4f
        minusContainer.isEnabled = enabled

        countText.alpha = if (!enabled) 0.4f else 1f
    }

    fun setPlusEnabled(enabled: Boolean) {
        plusContainer.alpha = if (enabled) 1f else 0.4f
        plusContainer.isEnabled = enabled
    }

    private val isRtl: Boolean
        get() = context.isRtl

    /**
     * This is ignored in vertical mode. When enabled, LTR keeps the horizontal buttons INVISIBLE
     * so they still take up space, while RTL removes them with GONE. Disabling restores the
     * buttons and hides the basket.
     */
    fun setBasketEnabled(enabled: Boolean) {
        if (orientation != HORIZONTAL) return
        basketEnabled = enabled

        if (orientation == HORIZONTAL && basketEnabled) {
            counterGroupHorizontalLinear.visibility =
                if (isRtl) View.GONE else View.INVISIBLE
            counterBasket.showView()
            counterBasket.setOnClickListener { onBasketClick(view = it) }
        } else {
            counterGroupHorizontalLinear.showView()
            counterBasket.hideView()
        }
    }

    fun hideIndicator() {
        indicatorCounter.visibility = INVISIBLE
    }

    fun showIndicator() {
        indicatorCounter.visibility = VISIBLE
    }

    /**
     * This receives requests to change the count; the widget itself never updates count.
     */
    interface CounterListener {
        fun onPlus()
        fun onMinus()
    }

}
