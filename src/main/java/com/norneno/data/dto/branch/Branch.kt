package com.norneno.data.dto.branch

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** The restaurant branch the app orders from. */
data class Branch(
    @SerializedName("phone")
    val phone: String?,
    @SerializedName("delivery")
    val delivery: Boolean,
    @SerializedName("id")
    val id: Int?,
    @SerializedName("chain_id")
    val chainId: Int?,
    @SerializedName("work_time")
    val workTime: WorkTime?,
) : Serializable
