/*
 * Gson-mapped option flags, each a nullable Boolean, so a key absent from the JSON stays null
 * rather than meaning false.
 */
package com.norneno.data.dto.settings

import com.google.gson.annotations.SerializedName

data class OptionsSettings(
        @SerializedName("geolocation_mode")
        val geolocationMode: Boolean?,
        @SerializedName("captcha")
        val captchaEnabled: Boolean?,
        @SerializedName("dialog_delivery_method")
        val dialogDeliveryMethod: Boolean?,
        @SerializedName("client_authorization_required")
        val clientAuthorizationRequired: Boolean?
)
