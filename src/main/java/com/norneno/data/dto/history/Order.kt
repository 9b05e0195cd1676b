package com.norneno.data.dto.history

import com.norneno.data.dto.payment.Payment
import com.norneno.data.dto.payment.UrlBack
import com.norneno.data.dto.pickup.PickupAddress
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.Date

/**
 * An order of the history. [date] is the time the order is due; [latitude]/[longitude] are the
 * delivery point of a courier order, [pickupAddress] the pickup point of a pickup order; [paymentUrl]
 * and [urlBack] are the payment page of an order awaiting online payment.
 */
data class Order(
    @SerializedName("id") val id: String? = null,
    @SerializedName("number") val number: String? = null,
    @SerializedName("status") val status: OrderStatus? = null,
    @SerializedName("date") val date: Date? = null,
    @SerializedName("total") val total: Double? = null,
    @SerializedName("payment") val payment: Payment? = null,
    @SerializedName("courier") val courier: Boolean? = null,
    @SerializedName("pickup_address") val pickupAddress: PickupAddress? = null,
    @SerializedName("latitude") val latitude: String? = null,
    @SerializedName("longitude") val longitude: String? = null,
    @SerializedName("payment_url") val paymentUrl: String? = null,
    @SerializedName("url_back") val urlBack: UrlBack? = null
) : Serializable
