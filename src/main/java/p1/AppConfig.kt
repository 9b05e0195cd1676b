package p1

import com.norneno.data.dto.settings.RegionalSettings

/** The branch's settings from the backend; null until it has answered. */
object AppConfig {

    var regional: RegionalSettings? = null

    fun regionalSettings(): RegionalSettings? = regional

    fun bonusesSettings() = regionalSettings()?.bonusesSettings

    /** Bonuses run where the regional settings hold a bonuses block. */
    fun isBonusesEnabled(): Boolean = bonusesSettings() != null
}
