package k2

import java.text.SimpleDateFormat

typealias LocaleDateFormat = SimpleDateFormat
