package com.norneno.data.dto.payment

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** The addresses that a payment page goes to when the payment succeeds or fails. */
data class UrlBack(
    @SerializedName("success")
    val success: List<String>?,
    @SerializedName("fail")
    val fail: List<String>?
) : Serializable
