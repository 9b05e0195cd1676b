package com.norneno.data.dto.history

import com.google.gson.annotations.SerializedName as JsonName

enum class OrderStatus {
    @JsonName("new") STATUS_NEW,
    @JsonName("cooking") STATUS_COOKING,
    @JsonName("in_transit") STATUS_IN_TRANSIT,
    @JsonName("done") STATUS_DONE,
    @JsonName("canceled") STATUS_CANCELED
}
