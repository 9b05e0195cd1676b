package contract

/** A row of an about card; the card's last row hides its divider. */
interface PickupAddressesContract {
    fun hideDivider()

    fun refresh() = hideDivider()
}
