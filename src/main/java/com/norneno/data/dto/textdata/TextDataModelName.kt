package com.norneno.data.dto.textdata

/** The names of the order form's fields; the regional settings name them in lower case. */
enum class TextDataModelName {
    SENDER_NAME,
    SENDER_PHONE_NUMBER,
    SENDER_EMAIL,
    RECIPIENT_NAME,
    RECIPIENT_PHONE_NUMBER,
    SELECT_ADDRESS,
    SELECT_LOCATION,
    ADDRESS_TYPE,
    STREET,
    HOUSE,
    FLAT,
    COMMENT,
    CUTLERY,
    CONTACTLESS_SERVICE,
    NOT_CALL_BACK,
    PAYMENT_TYPE,
    CHANGE,
    PRE_ORDER_PREPARE_FOR,
    PRE_ORDER_DELIVER_TO;

    companion object {
        fun find(name: String): TextDataModelName? = values().firstOrNull { it.name.equals(name, true) }
    }
}
