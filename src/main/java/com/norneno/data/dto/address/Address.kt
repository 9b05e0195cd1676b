package com.norneno.data.dto.address

import com.norneno.data.dto.textdata.TextDataModelName
import com.google.gson.annotations.SerializedName as c_2
import java.io.Serializable

/** A delivery address: its name and the values of the form's address fields. */
data class Address(
    @c_2("name")
    val name: String?,
    @c_2("street")
    val street: String?,
    @c_2("house")
    val house: String?,
    @c_2("flat")
    val flat: String?
) : Serializable {

    fun getData(modelName: TextDataModelName): String? = when (modelName) {
        TextDataModelName.STREET -> street
        TextDataModelName.HOUSE -> house
        TextDataModelName.FLAT -> flat
        else -> null
    }

    fun getAddressString(): String = listOfNotNull(street, house).filter { it.isNotEmpty() }.joinToString(", ")
}
