package timing

/**
 * Used when the pre-order settings give no minimum time for pickup.
 */
object PickupTimeDefaults {
    fun minimumMinutes() = 30
}
