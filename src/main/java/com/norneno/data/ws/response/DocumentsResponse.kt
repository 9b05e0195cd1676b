package com.norneno.data.ws.response

import com.google.gson.annotations.SerializedName as JsonName

/** The ABOUT_APP section's data: the company's requisites, its documents and the support mail. */
class DocumentsResponse(@JsonName("data") val data: Documents?) {

    class Documents(
        @JsonName("requisites") val requisites: List<Requisite>?,
        @JsonName("documents") val documents: List<DocumentInfo>?,
        @JsonName("support_email") val supportEmail: String?,
    )

    class Requisite(@JsonName("key") val key: String?, @JsonName("value") val value: String?)

    class DocumentInfo(@JsonName("id") val id: String?, @JsonName("link") val link: String?)
}
