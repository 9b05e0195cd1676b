package com.norneno.data.ws.response

import com.google.gson.annotations.SerializedName

/** The ABOUT_APP section's data: the company's requisites, its documents and the support mail. */
class DocumentsResponse(@SerializedName("data") val data: Documents?) {

    class Documents(
        @SerializedName("requisites") val requisites: List<Requisite>?,
        @SerializedName("documents") val documents: List<DocumentInfo>?,
        @SerializedName("support_email") val supportEmail: String?,
    )

    class Requisite(@SerializedName("key") val key: String?, @SerializedName("value") val value: String?)

    class DocumentInfo(@SerializedName("id") val id: String?, @SerializedName("link") val link: String?)
}
