/*
 * The delivery methods that Gson reads from the strings pickup, courier and all.
 */
package com.norneno.data.dto

import com.google.gson.annotations.SerializedName

enum class DeliveryMethod {
    @SerializedName("pickup") PICKUP,
    @SerializedName("courier") COURIER,
    @SerializedName("all") ALL
}
