package l2

import java.math.BigDecimal
import p1.AppFlags

object CostFormatter {

    /**
     * Rounds a money value with the current city's precision and rounding mode.
     */
    fun round(value: Double): Double =
        BigDecimal.valueOf(value).setScale(AppFlags.getPriceScale(), AppFlags.getRoundMode()).toDouble()

    fun formatCost(value: Double): String = round(value).toReadableString()

    fun formatRound(value: Double, digits: Int, keepZeros: Boolean): String =
        BigDecimal.valueOf(value).setScale(digits, AppFlags.getRoundMode()).toDouble().toReadableString(!keepZeros)

    fun formatCount(value: Int): String = value.asCount
    /** The cost as the basket shows it: rounded like every price. */
    fun format(value: Double): Double = round(value)
}
