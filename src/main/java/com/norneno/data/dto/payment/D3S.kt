package com.norneno.data.dto.payment

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A 3-D Secure payment form: the page to open, the page whose answer tells the result, and the
 * answer fields that mean success or failure.
 */
data class D3S(
    @SerializedName("url")
    val url: D3SUrl?,
    @SerializedName("fields")
    val fields: D3SFields?
) : Serializable

data class D3SUrl(
    @SerializedName("action")
    val urlAction: String?,
    @SerializedName("check")
    val checkAction: String?
) : Serializable

data class D3SFields(
    @SerializedName("success")
    val successFields: List<D3SField>?,
    @SerializedName("fail")
    val failFields: List<D3SField>?
) : Serializable

data class D3SField(
    @SerializedName("success")
    val success: Boolean?,
    @SerializedName("status")
    val status: String?
) : Serializable
