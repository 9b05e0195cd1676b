package p1

import com.NorneNo.NNSakura.R
import ratio.RatioUtils.AspectRatio
import utils.ResourceStrings

/** The app's settings; the menu's are its defaults here. */
object AppConfig {

    class Settings(var isBasketHidden: Boolean = false)

    val settings = Settings()

    val instance get() = this

    fun isCategoryBarEnabled() = true

    fun isSpecialOffersEnabled() = true

    fun getTitle(): String = ResourceStrings.getString(R.string.app_name)

    fun imageRatio() = AspectRatio.DEFAULT_MOBILE_APPS_FLOAT.value()
}
