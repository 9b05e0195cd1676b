/*
 * Picks a theme mode from the configuration's night flag and reads the surface colour from a theme
 * attribute. getThemeMode only ever returns DARK or LIGHT; BRIGHT and BLUE are never chosen here.
 */
package utils

import android.content.Context
import android.content.res.Configuration
import com.NorneNo.NNSakura.R
import extensions.getThemeColor

object ThemeManager {

    enum class ThemeMode { LIGHT, BRIGHT, BLUE, DARK }

    /** Dark in night mode, else light. */
    fun getThemeMode(context: Context): ThemeMode =
        if (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES)
            ThemeMode.DARK else ThemeMode.LIGHT

    fun getSurfaceColor(context: Context): Int = context.getThemeColor(R.attr.colorParameterBackgroundItem)
}
