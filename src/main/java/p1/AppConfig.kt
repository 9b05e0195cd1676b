package p1

import com.norneno.data.dto.settings.Template
import com.norneno.data.dto.settings.ThemeSettings

/** The app's look, as the backend's theme settings set it at the start. */
object AppConfig {

    var theme: ThemeSettings? = null

    fun themeSettings(): ThemeSettings? = theme

    fun themeColorName(): String? = theme?.themeName

    /** The bottom bar instead of the left menu. */
    fun isBottomMenuEnabled(): Boolean = theme?.template == Template.MENU_BOTTOM
}
