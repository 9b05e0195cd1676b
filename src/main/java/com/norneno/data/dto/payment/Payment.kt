package com.norneno.data.dto.payment

import com.google.gson.annotations.SerializedName as c_2
import java.io.Serializable

/** A way to pay; an order's payment also holds its status. */
class Payment(
    @c_2("type")
    val type: String? = null,
    @c_2("status")
    val status: PaymentStatus? = null
) : Serializable {

    val isOnlinePay: Boolean get() = type == ONLINE

    companion object {
        const val ONLINE = "online"
    }
}
