package com.norneno.data.dto.settings

import com.google.gson.annotations.SerializedName as c_2

/**
 * Each flag is a nullable Boolean, so checks should compare with true to treat null as off.
 */
data class OptionsSettings(
        @c_2("geolocation_mode")
        val geolocationMode: Boolean?,
        @c_2("captcha")
        val captchaEnabled: Boolean?,
        @c_2("dialog_delivery_method")
        val dialogDeliveryMethod: Boolean?,
        @c_2("client_authorization_required")
        val clientAuthorizationRequired: Boolean?
)
