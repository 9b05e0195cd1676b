/*
 * Draws a list as a vertical wheel and turns it by touch. The data setter and
 * setSelectedItemPosition keep currentItemPosition inside the list. onDraw paints rows around that
 * position, shifted by dragOffset while a finger moves. On release, onTouchEvent turns the offset
 * into whole steps and clamps the new position. If the position changed, it goes through
 * selectItem to notify the listener.
 */
package com.norneno.presentation.base.view.wheelPicker

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.NorneNo.NNSakura.R
import kotlin.math.roundToInt
import extensions.getThemeColor

/**
 * A vertical wheel of items: the selected one in the middle in the primary colour, two above and
 * two below. Dragging turns it; on release it stops at the nearest item and tells the listener.
 */
open class WheelPicker @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    interface OnItemSelectedListener {
        fun onItemSelected(picker: WheelPicker, data: Any, position: Int)
    }

    /** Items shown by their toString(); a new list keeps the position, within its size. */
    var data: List<*> = emptyList<Any>()
        set(value) {
            field = value
            // Keeps the position valid for the new list: position 7 with 3 items becomes 2, and an
            // empty list gives 0.
            currentItemPosition = currentItemPosition.coerceIn(0, maxOf(0, value.size - 1))
            invalidate()
        }

    var currentItemPosition = 0
        private set

    var onItemSelectedListener: OnItemSelectedListener? = null
        /**
         * This JVM name keeps the property setter apart from setOnItemSelectedListener below,
         * which would otherwise have the same JVM signature.
         */
        @JvmName("assignOnItemSelectedListener") set

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        textSize = 18 * resources.displayMetrics.scaledDensity
    }
    private val selectedColor = context.getThemeColor(R.attr.colorPrimary)
    /**
     * Each row is twice the text size tall; onMeasure, onDraw and the drag steps all use this
     * height.
     */
    private val itemHeight = paint.textSize * 2
    private var dragOffset = 0f
    private var lastY = 0f

    fun setOnItemSelectedListener(listener: OnItemSelectedListener?) {
        onItemSelectedListener = listener
    }

    fun setSelectedItemPosition(position: Int, animated: Boolean) {
        // Clamps the same way as the data setter and redraws without notifying the listener.
        currentItemPosition = position.coerceIn(0, maxOf(0, data.size - 1))
        invalidate()
    }

    fun selectItem(position: Int, notify: Boolean) {
        setSelectedItemPosition(position, false)
        if (notify) notifySelected()
    }

    private fun notifySelected() {
        // Nothing is sent for an empty list or a null item.
        val item = data.getOrNull(currentItemPosition) ?: return
        onItemSelectedListener?.onItemSelected(this, item, currentItemPosition)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(
            getDefaultSize(suggestedMinimumWidth, widthMeasureSpec),
            resolveSize((itemHeight * VISIBLE_ITEMS).toInt(), heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        val centerY = height / 2f + dragOffset
        // Runs from -3 to 3, one row beyond the five visible on each side, so rows sliding in
        // during a drag are drawn. Positions outside the list are skipped.
        for (i in -VISIBLE_ITEMS / 2 - 1..VISIBLE_ITEMS / 2 + 1) {
            val item = data.getOrNull(currentItemPosition + i) ?: continue
            paint.color = if (i == 0) selectedColor else GREY
            // Subtracting half of ascent plus descent centres the text vertically on the row's y.
            canvas.drawText(item.toString(), width / 2f, centerY + i * itemHeight - (paint.ascent() + paint.descent()) / 2, paint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> lastY = event.y
            MotionEvent.ACTION_MOVE -> {
                dragOffset += event.y - lastY
                lastY = event.y
                invalidate()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Rounds the drag to whole rows. With 72 px rows, dragging down 100 px gives 1
                // step and moves to the previous item.
                val steps = (dragOffset / itemHeight).roundToInt()
                dragOffset = 0f
                val position = (currentItemPosition - steps).coerceIn(0, maxOf(0, data.size - 1))
                // The listener hears only of a real change; otherwise the redraw with a zero
                // offset snaps the wheel back.
                if (position != currentItemPosition) selectItem(position, true) else invalidate()
            }
        }
        // Consuming every event keeps the MOVE and UP events coming to this view.
        return true
    }

    private companion object {
        const val VISIBLE_ITEMS = 5
        const val GREY = 0xFF9E9E9E.toInt()
    }
}
