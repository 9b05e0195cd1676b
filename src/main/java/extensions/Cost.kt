package extensions

import java.math.BigDecimal
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import preferences.AppFlags

/** Rounded to [precision] decimals with the current city's rounding mode. */
fun Double.roundTo(precision: Int): Double =
    BigDecimal.valueOf(this).setScale(precision, AppFlags.getRoundMode()).toDouble()

/** Groups of thousands split by a space, at most the price precision's decimals: 1234.5 -> "1 234.5". */
fun Double.toReadableString(removeZeros: Boolean = true): String {
    val precision = AppFlags.pricePrecision()
    val format = DecimalFormat("#,##0", DecimalFormatSymbols(Locale.US).apply { groupingSeparator = ' ' })
    format.maximumFractionDigits = precision
    format.minimumFractionDigits = if (removeZeros) 0 else precision
    format.roundingMode = AppFlags.getRoundMode()
    return format.format(this)
}

fun Double.moneyFormat(): String = toReadableString(removeZeros = true)

/** Without exponent and trailing zeros: 120.0 -> "120", 12.50 -> "12.5". */
val Double.plainString: String
    get() = BigDecimal.valueOf(this).stripTrailingZeros().toPlainString()

val Int.asCount: String
    get() = toString()

fun Double.roundCost(): Double = CostFormatter.round(this)

/** A money amount as the app shows it: 1234.5 -> "1 234.5". */
fun formatCost(cost: Double): String = cost.toReadableString()
