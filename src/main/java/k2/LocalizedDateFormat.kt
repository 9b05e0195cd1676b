package k2

import java.text.SimpleDateFormat
import java.util.Locale

/** A date format with the pattern's names (months, days) in the given locale. */
class LocalizedDateFormat(pattern: String, locale: Locale) : SimpleDateFormat(pattern, locale)
