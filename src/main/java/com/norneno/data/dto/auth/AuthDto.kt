/*
 * Carries the user's sign-up or login input between Android components as a Parcelable, with
 * mutable fields filled in step by step. requestId, link and callPhone depend on the active
 * confirmation method: setTelegramValues or setPhoneCallValues fill them, and clearAddFields
 * resets all three. Reading from a Parcel must follow writeToParcel field for field.
 */
package com.norneno.data.dto.auth

import android.os.Parcel
import android.os.Parcelable

import com.norneno.data.dto.Gender

import extensions.writeEnum

data class AuthDto(
	var name: String? = null,
	var birthday: String? = null,
	var phone: String? = null,
	var captcha: String? = null,
	var code: String? = null,
	var referralCode: String? = null,
	var gender: Gender? = null,
	var methods: AuthMethods? = null,
	var requestId: String? = null,
	var link: String? = null,
	var callPhone: String? = null
) : Parcelable {

	/**
	 * Resets all three method-specific fields, so values left by an earlier method do not remain.
	 */
	fun clearAddFields() {
		requestId = null
		link = null
		callPhone = null
	}

	fun setPhoneCallValues(requestId: String?, callPhone: String?) {
		this.requestId = requestId
		this.callPhone = callPhone
	}

	fun setTelegramValues(requestId: String?, link: String?) {
		this.requestId = requestId
		this.link = link
	}

	/**
	 * Reads in exactly the order writeToParcel writes, so reordering either side shifts every
	 * later field.
	 */
	constructor(parcel: Parcel) : this(
		parcel.readString(),
		parcel.readString(),
		parcel.readString(),
		parcel.readString(),
		parcel.readString(),
		parcel.readString(),
		try {
			// A null or unknown name makes valueOf throw, so gender falls back to null.
			Gender.valueOf(parcel.readString().orEmpty())
		} catch (ex: Exception) {
			null
		},
		parcel.readParcelable(AuthMethods::class.java.classLoader),
		parcel.readString(),
		parcel.readString(),
		parcel.readString()
	)

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeString(name)
		parcel.writeString(birthday)
		parcel.writeString(phone)
		parcel.writeString(captcha)
		parcel.writeString(code)
		parcel.writeString(referralCode)
		parcel.writeEnum(gender)
		parcel.writeParcelable(methods, flags)
		parcel.writeString(requestId)
		parcel.writeString(link)
		parcel.writeString(callPhone)
	}

	override fun describeContents(): Int = 0

	companion object CREATOR : Parcelable.Creator<AuthDto> {
		override fun createFromParcel(parcel: Parcel) = AuthDto(parcel)

		override fun newArray(size: Int): Array<AuthDto?> = arrayOfNulls(size)
	}

}
