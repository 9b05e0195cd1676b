package graphics

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.content.Context
import android.graphics.drawable.StateListDrawable
import androidx.annotation.ColorInt
import com.NorneNo.NNSakura.R
import extensions.dpToPx
import extensions.getThemeColor

object ShapeFactory {
    /** A filled rectangle with corners of [radius] px. */
    fun createRoundedBackground(@ColorInt color: Int, radius: Float): Drawable =
        GradientDrawable().apply {
            setColor(color)
            cornerRadius = radius
        }

    /** A choice button: outlined in [color] ([stroke] px wide), filled with it while selected. */
    fun createRoundedBackground(context: Context, @ColorInt color: Int, stroke: Int): Drawable =
        StateListDrawable().apply {
            addState(intArrayOf(android.R.attr.state_selected), createRoundedBackground(color, context.dpToPx(4).toFloat()))
            addState(intArrayOf(), createStrokeBackground(context, color, stroke))
        }

    /** A rounded outline in [color]. */
    fun createStrokeBackground(context: Context, @ColorInt color: Int, stroke: Int = context.dpToPx(1)): Drawable =
        GradientDrawable().apply {
            setStroke(stroke, color)
            cornerRadius = context.dpToPx(4).toFloat()
        }

    /** An input field: the theme's item background, rounded. */
    fun createFieldBackground(context: Context): Drawable =
        createRoundedBackground(context.getThemeColor(R.attr.colorParameterBackgroundItem), context.dpToPx(4).toFloat())
}
