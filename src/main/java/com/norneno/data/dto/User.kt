package com.norneno.data.dto

import com.norneno.data.dto.address.Address
import com.norneno.data.dto.textdata.TextDataModelName
import java.io.Serializable

/**
 * What the user typed into the order form, kept between orders, with the chosen payment, the
 * phone formats of the sender's and the recipient's numbers and the delivery address picked on
 * LOCATION.
 */
class User(
    val data: MutableMap<TextDataModelName, String> = linkedMapOf(),
    var paymentTypeId: String? = null,
    var senderPhoneFormatId: String? = null,
    var recipientPhoneFormatId: String? = null,
    var address: Address? = null
) : Serializable {

    fun getData(key: TextDataModelName): String? = data[key]

    fun setData(key: TextDataModelName, value: String) {
        data[key] = value
    }

    /** Sets the format of [key]'s phone number while it has none; other fields have no format. */
    fun setPhoneFormat(key: TextDataModelName, formatId: String?) {
        when (key) {
            TextDataModelName.SENDER_PHONE_NUMBER -> senderPhoneFormatId = senderPhoneFormatId ?: formatId
            TextDataModelName.RECIPIENT_PHONE_NUMBER -> recipientPhoneFormatId = recipientPhoneFormatId ?: formatId
            else -> Unit
        }
    }
}
