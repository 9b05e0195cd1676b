/*
 * An order's status, which Gson maps from the backend's lower-case names: new, cooking,
 * in_transit, done or canceled.
 */
package com.norneno.data.dto.history

import com.google.gson.annotations.SerializedName

enum class OrderStatus {
    @SerializedName("new") STATUS_NEW,
    @SerializedName("cooking") STATUS_COOKING,
    @SerializedName("in_transit") STATUS_IN_TRANSIT,
    @SerializedName("done") STATUS_DONE,
    @SerializedName("canceled") STATUS_CANCELED
}
