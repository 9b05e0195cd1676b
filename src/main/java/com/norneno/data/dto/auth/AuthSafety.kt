/*
 * Holds the access token the server returns after authentication.
 */
package com.norneno.data.dto.auth

import com.google.gson.annotations.SerializedName

data class AuthSafety(
	@SerializedName("access_token") val accessToken: String?
)
