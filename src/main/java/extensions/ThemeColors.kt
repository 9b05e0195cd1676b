package extensions

import android.content.Context
import android.graphics.Color
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt

object ThemeColors {
    /** The colour a theme's colour name stands for ("#D32F2F", "red"); the theme attribute's colour for other names. */
    @ColorInt
    fun resolve(name: String?, context: Context, @AttrRes attr: Int): Int =
        runCatching { Color.parseColor(name) }.getOrElse { context.getThemeColor(attr) }
}
