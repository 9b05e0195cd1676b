package com.norneno.data.dto.payment

import com.norneno.data.dto.DeliveryMethod
import com.google.gson.annotations.SerializedName as c_2
import java.io.Serializable

/**
 * A way to pay, as the regional settings offer it (deliveryMethod null means both modes); an
 * order's payment also holds its status.
 */
data class Payment(
    @c_2("id")
    val id: String = "",
    @c_2("name")
    val name: String = "",
    @c_2("type")
    val type: String? = null,
    @c_2("delivery_method")
    val deliveryMethod: DeliveryMethod? = null,
    @c_2("status")
    val status: PaymentStatus? = null
) : Serializable {

    val isOnlinePay: Boolean get() = type == ONLINE

    val isCash: Boolean get() = type == CASH

    val isGooglePay: Boolean get() = type == GOOGLE_PAY

    companion object {
        const val ONLINE = "online"
        const val CASH = "cash"
        const val GOOGLE_PAY = "google_pay"

        fun emptyPayment() = Payment()
    }
}
