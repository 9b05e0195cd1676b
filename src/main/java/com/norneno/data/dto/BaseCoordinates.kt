package com.norneno.data.dto

import com.google.gson.annotations.SerializedName as JsonName
import java.io.Serializable

class BaseCoordinates(
    @JsonName("latitude") val latitude: Float,
    @JsonName("longitude") val longitude: Float,
) : Serializable
