package header

/**
 * What the menu's header shows: the minimum order sum, the delivery (or cooking) time, the delivery
 * cost and the sum from which delivery is free.
 */
class HeaderModel(
    val minSum: Double,
    val isCookTime: Boolean,
    val timeText: String,
    val hasDeliveryCost: Boolean,
    val deliveryCostText: String,
    val isInfoIcon: Boolean,
    val freeDeliveryCost: Double,
    val hasFreeDelivery: Boolean
) {
    val hasTime: Boolean get() = timeText.isNotEmpty()
}
