/*
 * Holds the current and next confirmation methods from the server and passes them between
 * components as a Parcelable. Both are written with writeEnum and read back through readMethodType
 * in the same order, current first.
 */
package com.norneno.data.dto.auth

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import extensions.writeEnum

data class AuthMethods(
	@SerializedName("current") val current: AuthMethodTypes?,
	@SerializedName("next") val next: AuthMethodTypes?
) : Parcelable {

	constructor(parcel: Parcel) : this(
		readMethodType(parcel),
		readMethodType(parcel)
	)

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeEnum(current)
		parcel.writeEnum(next)
	}

	override fun describeContents(): Int = 0

	companion object CREATOR : Parcelable.Creator<AuthMethods> {
		override fun createFromParcel(parcel: Parcel) = AuthMethods(parcel)

		override fun newArray(size: Int): Array<AuthMethods?> = arrayOfNulls(size)

		/**
		 * Turns the stored name back into a constant; a missing or unrecognised name gives null
		 * instead of throwing.
		 */
		private fun readMethodType(parcel: Parcel): AuthMethodTypes? {
			return try {
				AuthMethodTypes.valueOf(parcel.readString().orEmpty())
			} catch (ex: Exception) {
				null
			}
		}
	}

}
