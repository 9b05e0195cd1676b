package extensions

import preferences.AppFlags

object CostFormatter {

    /**
     * Rounds a money value with the current city's precision and rounding mode.
     */
    fun round(value: Double): Double = value.roundTo(AppFlags.getPriceScale())

    fun formatCost(value: Double): String = round(value).toReadableString()

    fun formatRound(value: Double, digits: Int, keepZeros: Boolean): String =
        value.roundTo(digits).toReadableString(!keepZeros)

    fun formatCount(value: Int): String = value.asCount
    /** The cost as the basket shows it: rounded like every price. */
    fun format(value: Double): Double = round(value)
}
