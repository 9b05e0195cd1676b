package items

/**
 * An item that lists tell apart by one number.
 */
interface UniqueParameterItem {
    val uniqueParameter: Int
}
