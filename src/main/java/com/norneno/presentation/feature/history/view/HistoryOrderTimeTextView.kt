/*
 * Sizes a text view to the ink bounds of its text rather than font metrics, shrinking the font
 * when the text is too wide, and draws the text centered by hand. onMeasure sets the paint size,
 * alignment and textOffset that onDraw then relies on. Because of this, the view must be measured
 * before it is drawn.
 */
package com.norneno.presentation.feature.history.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import com.norneno.presentation.base.view.base.BaseTextView
import kotlin.math.abs
import kotlin.math.roundToInt

class HistoryOrderTimeTextView(
        context: Context,
        attrs: AttributeSet?
) : BaseTextView(context, attrs) {
    private var textBounds: Rect = Rect()
    private var textOffset: Float = 0f
    /**
     * -1 means not yet recorded. The first measure stores the original size, which later scaling
     * never exceeds.
     */
    private var baseTextSize = -1f

    init {
        setIncludeFontPadding(false)
    }

    /**
     * Skips the normal text drawing. The baseline sits at the ascent and the text is shifted up by
     * textOffset, the gap between ascent and ink height, so the top of the glyphs meets the top of
     * the view.
     */
    override fun onDraw(canvas: Canvas) {
        canvas.apply {
            save()
            translate(0f, -textOffset)
            drawText(text.toString(), this@HistoryOrderTimeTextView.width / 2f, abs(paint.fontMetrics.ascent), paint)
            restore()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (baseTextSize == -1f) {
            baseTextSize = paint.textSize
        }

        paint.apply {
            color = textColors.defaultColor
            textAlign = Paint.Align.CENTER
            getTextBounds(text.toString(), 0, text.length, textBounds)
        }

        // The height is fixed at 1.06 times the ink height, so a 50 px ink height gives 53 px.
        val magicMeasureSpec = MeasureSpec.makeMeasureSpec((textBounds.height() * 1.06).roundToInt(), MeasureSpec.EXACTLY)
        textOffset = abs(paint.fontMetrics.ascent) - textBounds.height()

        var measureWidth = MeasureSpec.getSize(widthMeasureSpec)
        val maxTextWidth = textBounds.width()

        // Text with no width, such as empty text, skips scaling and keeps the given width spec.
        if (maxTextWidth <= 0) {
            super.onMeasure(widthMeasureSpec, magicMeasureSpec)
            return
        }

        // Scales when the text is wider than the space, or when it was shrunk before and may grow
        // back. For example, a width of 200, text of 250 and size 40 gives 32. A size of 32 with
        // text of 150 in a width of 300 gives 64, which is capped at 40.
        if (maxTextWidth > measureWidth || paint.textSize < baseTextSize) {
            // scale text
            val newSize = measureWidth.toFloat() / maxTextWidth * paint.textSize

            paint.textSize = if (newSize > baseTextSize) baseTextSize else newSize

        } else {
            // With enough room, the view's width shrinks to the text's width.
            measureWidth = maxTextWidth
        }

        // Bounds and offset are recomputed because the text size may have changed.
        paint.getTextBounds(text.toString(), 0, text.length, textBounds)
        val heightMeasureSpecScaled = MeasureSpec.makeMeasureSpec((textBounds.height() * 1.06).roundToInt(), MeasureSpec.EXACTLY)
        textOffset = abs(paint.fontMetrics.ascent) - textBounds.height()

        // The width is allowed up to 1.06 times the chosen width, the same margin as the height.
        super.onMeasure(MeasureSpec.makeMeasureSpec((measureWidth * 1.06).roundToInt(), MeasureSpec.AT_MOST),
                heightMeasureSpecScaled)
    }
}
