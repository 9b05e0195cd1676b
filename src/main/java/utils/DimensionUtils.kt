/*
 * Converts dp to whole pixels by display density, rounding to nearest: 3dp at density 1.5 is 4.5,
 * giving 5.
 */
package utils

import android.content.res.Resources
import kotlin.math.roundToInt

object DimensionUtils {
    fun toPixels(dp: Float, resources: Resources): Int = (dp * resources.displayMetrics.density).roundToInt()
}
