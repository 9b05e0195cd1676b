/*
 * Tints a drawable by putting a Porter-Duff colour filter on it.
 */
package graphics

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt

object DrawableTintUtils {
    /** SRC paints the colour over the drawable's own shape. */
    enum class TintMode(val mode: PorterDuff.Mode) { SRC(PorterDuff.Mode.SRC_IN) }

    fun applyTint(drawable: Drawable?, @ColorInt color: Int, tintMode: TintMode) {
        // mutate() comes first, so drawables sharing this one's resource state keep their own
        // colours; null is skipped.
        drawable?.mutate()?.colorFilter = PorterDuffColorFilter(color, tintMode.mode)
    }
}
