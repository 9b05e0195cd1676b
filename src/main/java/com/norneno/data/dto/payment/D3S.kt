package com.norneno.data.dto.payment

import com.google.gson.annotations.SerializedName as c_2
import java.io.Serializable

/**
 * A 3-D Secure payment form: the page to open, the page whose answer tells the result, and the
 * answer fields that mean success or failure.
 */
data class D3S(
    @c_2("url")
    val url: D3SUrl?,
    @c_2("fields")
    val fields: D3SFields?
) : Serializable

data class D3SUrl(
    @c_2("action")
    val urlAction: String?,
    @c_2("check")
    val checkAction: String?
) : Serializable

data class D3SFields(
    @c_2("success")
    val successFields: List<D3SField>?,
    @c_2("fail")
    val failFields: List<D3SField>?
) : Serializable

data class D3SField(
    @c_2("success")
    val success: Boolean?,
    @c_2("status")
    val status: String?
) : Serializable
