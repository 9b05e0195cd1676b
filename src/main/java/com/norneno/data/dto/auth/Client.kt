package com.norneno.data.dto.auth

import com.google.gson.annotations.SerializedName

/** A signed-in client's account. */
data class Client(
	@SerializedName("user_id") val userId: String?
)
