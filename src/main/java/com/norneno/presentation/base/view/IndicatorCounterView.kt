/*
 * Draws a count centered inside a ring: a filled circle in the theme's ring color, a smaller
 * circle in the theme background color over it, and the number on top. Sizes, text size, font and
 * the starting count come from XML attributes. They are read once in init into three Paint objects
 * and size fields, which onDraw uses on every pass; setCount changes the number and requests a
 * redraw.
 */
package com.norneno.presentation.base.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorInt
import androidx.core.content.res.ResourcesCompat
import com.NorneNo.NNSakura.R
import utils.ThemeUtils

class IndicatorCounterView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : View(context, attrs, defStyleAttr, defStyleRes) {
    private var backgroundPaint: Paint? = null
    private var circlePaint: Paint? = null
    private var textPaint: Paint? = null

    private var textBounds: Rect = Rect()

    private var innerSize = 0
    private var outerSize = 0
    private var textSize = 0

    var mCount: Int = 0

    @ColorInt
    val textColor = ThemeUtils.getThemeColor(context, R.attr.colorButtonText)

    /**
     * Declared before init, so Kotlin initializes this and textColor first; readAttributes reads
     * both when it builds the paints.
     */
    @ColorInt
    private val ringColor = ThemeUtils.getThemeColor(context, R.attr.colorParameterBackgroundItem)

    init {
        readAttributes(attrs, defStyleAttr, defStyleRes)
    }

    private fun readAttributes(attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) {
        // With no attributes the sizes and the text size stay 0.
        val typedArray = context.obtainStyledAttributes(
            attrs,
            R.styleable.IndicatorCounterView,
            defStyleAttr,
            defStyleRes
        )

        // The appearance and color values are read but not used
        val countString = typedArray.getString(R.styleable.IndicatorCounterView_indicatorCount)
        val tempInnerSize =
            typedArray.getDimensionPixelSize(R.styleable.IndicatorCounterView_indicatorInnerSize, 0)
        val tempOuterSize =
            typedArray.getDimensionPixelSize(R.styleable.IndicatorCounterView_indicatorOuterSize, 0)
        val tempTextSize =
            typedArray.getDimensionPixelSize(R.styleable.IndicatorCounterView_indicatorTextSize, 0)

        val tempTextAppearance =
            typedArray.getResourceId(R.styleable.IndicatorCounterView_indicatorTextAppearance, 0)

        val tempTextColor =
            typedArray.getColor(R.styleable.IndicatorCounterView_indicatorTextColor, 0)

        val tempTextColorBackground =
            typedArray.getColor(R.styleable.IndicatorCounterView_indicatorBackgroundColor, 0)
        val tempRingColor = typedArray.getColor(R.styleable.IndicatorCounterView_indicatorRingColor, 0)
        val tempFontResId = typedArray.getResourceId(R.styleable.IndicatorCounterView_android_fontFamily, 0)

        textSize = tempTextSize
        innerSize = tempInnerSize
        outerSize = tempOuterSize
        // In init the paints are still null, so each gets a new Paint here.
        backgroundPaint = (backgroundPaint ?: Paint()).apply {
            color = ThemeUtils.getBackgroundColor(context)
        }

        circlePaint = (circlePaint ?: Paint()).apply {
            color = ringColor
        }

        textPaint = (textPaint ?: Paint()).apply {
            color = textColor
        }

        textPaint?.textSize = tempTextSize.toFloat()
        // Without a font attribute the default typeface stays.
        textPaint?.typeface = tempFontResId.takeIf { it != 0 }?.let { ResourcesCompat.getFont(context, it) }

        // The count attribute must hold an integer string, since toInt throws otherwise; a missing
        // attribute gives 0.
        mCount = countString?.toInt() ?: 0

        typedArray.recycle()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val centerX = width.toFloat() / 2
        val centerY = height.toFloat() / 2

        // Integer division halves the sizes before conversion, so an inner size of 31 gives a
        // radius of 15.
        val inRadius = (innerSize / 2).toFloat()
        val outRadius = (outerSize / 2).toFloat()

        // The outer circle is drawn first and the inner one covers its middle, leaving a ring;
        // sizes of 40 and 30 give a ring 5 px wide. The paints are non-null because init assigns
        // all three.
        canvas.drawCircle(centerX, centerY, outRadius, circlePaint!!)
        canvas.drawCircle(centerX, centerY, inRadius, backgroundPaint!!)

        val countString = mCount.toString()
        textPaint!!.getTextBounds(countString, 0, countString.length, textBounds)

        // Text bounds are measured from the baseline origin, so subtracting their center centers
        // the glyphs: bounds from -20 to 0 give an exactCenterY of -10 and a baseline 10 px below
        // centerY.
        val x = centerX - textBounds.exactCenterX()
        val y = centerY - textBounds.exactCenterY()

        canvas.drawText(countString, x, y, textPaint!!)
    }

    /**
     * invalidate schedules onDraw so the new number appears; writing mCount directly does not
     * request a redraw.
     */
    fun setCount(count: Int) {
        mCount = count
        invalidate()
    }
}
