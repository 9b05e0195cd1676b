package timing

/**
 * Used when the pre-order settings give no minimum time for delivery.
 */
object DeliveryTimeDefaults {
    fun minimumMinutes() = 60
}
