package i6

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import androidx.annotation.ColorInt

object ShapeFactory {
    /** A filled rectangle with corners of [radius] px. */
    fun createRoundedBackground(@ColorInt color: Int, radius: Float): Drawable =
        GradientDrawable().apply {
            setColor(color)
            cornerRadius = radius
        }
}
