package datetime

import java.text.SimpleDateFormat

/** A date format with the pattern's names (months, days) in the locale it is made with. */
typealias LocaleDateFormat = SimpleDateFormat

typealias LocalizedDateFormat = SimpleDateFormat
