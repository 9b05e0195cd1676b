/*
 * A delivery address read from JSON. getData maps the street, house and flat form keys to their
 * values and returns null for any other key. getAddressString joins the street and house for
 * display.
 */
package com.norneno.data.dto.address

import com.norneno.data.dto.textdata.TextDataModelName
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** A delivery address: its name and the values of the form's address fields. */
data class Address(
    @SerializedName("name")
    val name: String?,
    @SerializedName("street")
    val street: String?,
    @SerializedName("house")
    val house: String?,
    @SerializedName("flat")
    val flat: String?
) : Serializable {

    fun getData(modelName: TextDataModelName): String? = when (modelName) {
        TextDataModelName.STREET -> street
        TextDataModelName.HOUSE -> house
        TextDataModelName.FLAT -> flat
        else -> null
    }

    /**
     * Null and empty parts are dropped. Street "Main" with house "" gives "Main", and with house
     * "5" gives "Main, 5".
     */
    fun getAddressString(): String = listOfNotNull(street, house).filter { it.isNotEmpty() }.joinToString(", ")
}
