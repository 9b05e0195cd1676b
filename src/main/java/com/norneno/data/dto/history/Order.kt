package com.norneno.data.dto.history

import com.norneno.data.dto.payment.Payment
import com.norneno.data.dto.payment.UrlBack
import com.norneno.data.dto.pickup.PickupAddress
import com.google.gson.annotations.SerializedName as JsonName
import java.io.Serializable
import java.util.Date

/**
 * An order of the history. [date] is the time the order is due; [latitude]/[longitude] are the
 * delivery point of a courier order, [pickupAddress] the pickup point of a pickup order; [paymentUrl]
 * and [urlBack] are the payment page of an order awaiting online payment.
 */
data class Order(
    @JsonName("id") val id: String? = null,
    @JsonName("number") val number: String? = null,
    @JsonName("status") val status: OrderStatus? = null,
    @JsonName("date") val date: Date? = null,
    @JsonName("total") val total: Double? = null,
    @JsonName("payment") val payment: Payment? = null,
    @JsonName("courier") val courier: Boolean? = null,
    @JsonName("pickup_address") val pickupAddress: PickupAddress? = null,
    @JsonName("latitude") val latitude: String? = null,
    @JsonName("longitude") val longitude: String? = null,
    @JsonName("payment_url") val paymentUrl: String? = null,
    @JsonName("url_back") val urlBack: UrlBack? = null
) : Serializable
