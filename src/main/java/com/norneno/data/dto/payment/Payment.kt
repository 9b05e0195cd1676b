package com.norneno.data.dto.payment

import com.norneno.data.dto.DeliveryMethod
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A way to pay, as the regional settings offer it (deliveryMethod null means both modes); an
 * order's payment also holds its status.
 */
data class Payment(
    @SerializedName("id")
    val id: String = "",
    @SerializedName("name")
    val name: String = "",
    @SerializedName("type")
    val type: String? = null,
    @SerializedName("delivery_method")
    val deliveryMethod: DeliveryMethod? = null,
    @SerializedName("status")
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
