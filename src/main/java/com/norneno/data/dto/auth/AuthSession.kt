/*
 * Models the server's reply during phone confirmation, which callers check with the is- methods to
 * choose the next step.
 */
package com.norneno.data.dto.auth

import com.google.gson.annotations.SerializedName

data class AuthSession(
	@SerializedName("status") val status: String?,
	@SerializedName("methods") val methods: AuthMethods?,
	@SerializedName("session_id") val sessionId: String?,
	// Код и ссылка на телеграм
	@SerializedName("request_id") val requestId: String?,
	@SerializedName("link") val link: String?,
	// Телефон к которому нужно перезвонить
	@SerializedName("phone") val callPhone: String?
) {

	/**
	 * Only this exact status string counts as waiting; any other status, or null, gives false.
	 */
	fun isWaiting(): Boolean = status == "wait_confirmation"

	fun isSuccess() = !sessionId.isNullOrEmpty()

	/**
	 * Telegram needs both a request id and a link; if either is missing or empty, the result is
	 * false.
	 */
	fun isTelegram() = !requestId.isNullOrEmpty() && !link.isNullOrEmpty()

	fun isSmsCode() = methods?.current == AuthMethodTypes.SMS_CODE

	fun isCallCode() = methods?.current == AuthMethodTypes.CALL_CODE

	fun isCallToNumber() = methods?.current == AuthMethodTypes.CALL_TO_NUMBER

}
