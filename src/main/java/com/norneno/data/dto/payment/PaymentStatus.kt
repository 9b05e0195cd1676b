package com.norneno.data.dto.payment

import com.google.gson.annotations.SerializedName as c_2

enum class PaymentStatus {
    /** Paid in advance. */
    @c_2("yes") YES,
    @c_2("no") NO,
    @c_2("waiting") WAITING_FOR_PAYMENT
}
