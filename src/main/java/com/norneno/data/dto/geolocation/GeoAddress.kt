/*
 * Fills a delivery address from a field description and a context object. The field names follow
 * their Gson JSON keys. build passes each field description through encode, which handles three
 * cases. A String is read from the context by decode. A null gives an empty string. Any other
 * value is parsed by GeoParamsParser, and its action picks how the text is found. The results
 * overwrite the mutable properties, so isAddressComplete and toAddress show only what the last
 * build call wrote.
 */
package com.norneno.data.dto.geolocation

import com.google.gson.annotations.SerializedName
import com.norneno.data.dto.address.Address
import geoparams.GeoParamsParser
import geoparams.GeoParamsProcessor

data class GeoAddress(
    @SerializedName("title")
    var display: String = "",
    @SerializedName("description")
    var description: String = "",
    @SerializedName("country")
    var country: String = "",
    @SerializedName("city")
    var city: String = "",
    @SerializedName("street")
    var street: String = "",
    @SerializedName("house")
    var house: String = "",
    @SerializedName("building")
    var building: String = "",
    @SerializedName("apartment")
    var apartment: String = "",
    @SerializedName("zip_code")
    var zipCode: String = "",
    @SerializedName("latitude")
    var latitude: String = "",
    @SerializedName("longitude")
    var longitude: String = "",
    @SerializedName("address_line_1")
    var addressLine1: String = "",
    var checkCoordinates: Boolean = true
) {
    // A field is described either by a plain path or by parameters with a FIND or SPLIT action
    private fun encode(value: Any?, context: Any?): String {
        // A plain String is read straight from the context. A null description gives "", so that
        // property is cleared in build.
        return if (value is String) {
            decode(value, context)
        } else if (value != null) {
            // result stays "" for any action other than FIND and SPLIT, and for a SPLIT that is
            // missing its delimiter or position.
            var result = ""
            val params = GeoParamsParser.parse(value)
            when (params.action) {
                GeoValueParamsAction.FIND -> {
                    val path = params.path
                    val toponym = params.values?.toponym
                    // This local shadows the value parameter, so from here on value means the
                    // keys' value and not the raw input.
                    val value = params.keys?.value
                    val alias = params.keys?.toponym
                    result = GeoParamsProcessor.resolve(path, toponym, value, alias, context)
                }

                // SPLIT runs only when both delimiter and position are set. For example, "12/3"
                // with delimiter "/" and position 1 gives "3", and position 2 gives "".
                GeoValueParamsAction.SPLIT -> {
                    val delimiter = params.delimiter
                    val position = params.position
                    if ((delimiter != null) && (position != null)) {
                        // position is a zero-based index into the split parts. getOrElse turns a
                        // negative or out-of-range position into "" instead of throwing.
                        result = decode(params.path, context).split(delimiter).getOrElse(position) { "" }
                    }
                }

                else -> {}
            }
            result
        } else {
            ""
        }
    }

    /**
     * Overwrites all twelve string properties and leaves checkCoordinates unchanged. A null fields
     * passes null to every encode call, so every string property becomes "".
     */
    fun build(fields: GeoResponseFields?, context: Any?) {
        display = encode(fields?.display, context)
        description = encode(fields?.description, context)
        country = encode(fields?.country, context)
        city = encode(fields?.city, context)
        street = encode(fields?.street, context)
        house = encode(fields?.house, context)
        building = encode(fields?.building, context)
        apartment = encode(fields?.apartment, context)
        zipCode = encode(fields?.zipCode, context)
        latitude = encode(fields?.latitude, context)
        longitude = encode(fields?.longitude, context)
        addressLine1 = encode(fields?.addressLine1, context)
    }

    private fun decode(path: String, context: Any?): String {
        return GeoParamsProcessor.extractValue(path, context)
    }

    /**
     * Only street decides this, so an address with a street but no house still counts as complete.
     */
    fun isAddressComplete() = (street.isNotEmpty())

    /** The delivery address it gives, named as LOCATION lists it. */
    fun toAddress() = Address(display, street, house, apartment)

    companion object {
        // Each argument matches the constructor default, so the result is the same as
        // GeoAddress().
        fun newInstance(): GeoAddress = GeoAddress(
            display = "",
            description = "",
            country = "",
            city = "",
            street = "",
            house = "",
            building = "",
            apartment = "",
            zipCode = "",
            latitude = "",
            longitude = "",
            addressLine1 = "",
            checkCoordinates = true
        )
    }
}
