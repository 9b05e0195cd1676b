package preferences

import com.NorneNo.NNSakura.R
import ratio.RatioUtils.AspectRatio
import utils.ResourceStrings
import com.norneno.data.dto.settings.Template
import com.norneno.data.dto.settings.ThemeSettings
import com.norneno.data.dto.settings.RegionalSettings

/** Settings of the app kept for the session. */
object AppConfig {
    /** The image shown where an image is missing or fails to load; none until settings give one. */
    var placeholder: String? = null

    /** The order form's choices that are kept for the next order. */
    var cutlery = false
    var contactlessService = false
    var notCallBack = false

    fun placeholderUrl(): String? = placeholder

    fun putCutlery(value: Boolean) { cutlery = value }

    fun putContactlessService(value: Boolean) { contactlessService = value }

    fun putNotCallBack(value: Boolean) { notCallBack = value }

    class Settings(var isBasketHidden: Boolean = false)

    val settings = Settings()

    val instance get() = this

    fun isCategoryBarEnabled() = true

    fun isSpecialOffersEnabled() = true

    fun getTitle(): String = ResourceStrings.getString(R.string.app_name)

    fun imageRatio() = AspectRatio.DEFAULT_MOBILE_APPS_FLOAT.value()
    /** The branch's regional settings from the backend; null until it has answered. */
    var regional: RegionalSettings? = null

    fun regionalSettings(): RegionalSettings? = regional

    fun bonusesSettings() = regionalSettings()?.bonusesSettings

    /** Bonuses run where the regional settings hold a bonuses block. */
    fun isBonusesEnabled(): Boolean = bonusesSettings() != null

    /** The app's look, as the backend's theme settings set it at the start. */
    var theme: ThemeSettings? = null

    fun themeSettings(): ThemeSettings? = theme

    fun themeColorName(): String? = theme?.themeName

    /** The bottom bar instead of the left menu. */
    fun isBottomMenuEnabled(): Boolean = theme?.template == Template.MENU_BOTTOM

    /** The access token of the signed-in session (AuthSafety.accessToken). */
    var accessToken: String? = null

    fun getToken(): String? = accessToken
}
