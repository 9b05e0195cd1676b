/*
 * Puts a Porter-Duff colour filter of a chosen colour and mode on a drawable.
 */
package graphics

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt

object ColorFilterUtils {
    enum class Mode(val mode: PorterDuff.Mode) { SRC_IN(PorterDuff.Mode.SRC_IN) }

    fun applyColorFilter(drawable: Drawable?, @ColorInt color: Int, mode: Mode) {
        // A null drawable is skipped; no mutate() comes first, so the filter goes on the drawable
        // as given.
        drawable?.colorFilter = PorterDuffColorFilter(color, mode.mode)
    }
}
