package basket

import basket.Basket
import delivery.DeliveryInfo
import preferences.AppFlags

object BasketTotals {

    /** The basket's sum; with delivery, its cost is added unless it is pickup or the sum reaches the free-delivery sum. */
    fun total(basket: Basket, includeDelivery: Boolean, includeDiscount: Boolean): Double {
        val sum = basket.total(includeDiscount)
        val freeFrom = DeliveryInfo.deliveryPrice()
        val paid = includeDelivery && !AppFlags.isPickup() && !(freeFrom > 0 && sum >= freeFrom)
        return if (paid) sum + DeliveryInfo.deliveryCost() else sum
    }
}
