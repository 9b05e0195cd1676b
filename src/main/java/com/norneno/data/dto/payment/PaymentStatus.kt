/*
 * Whether an order is paid, read by Gson as yes, no or waiting.
 */
package com.norneno.data.dto.payment

import com.google.gson.annotations.SerializedName

enum class PaymentStatus {
    /** Paid in advance. */
    @SerializedName("yes") YES,
    @SerializedName("no") NO,
    @SerializedName("waiting") WAITING_FOR_PAYMENT
}
