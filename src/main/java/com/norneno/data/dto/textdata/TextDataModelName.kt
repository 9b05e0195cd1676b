package com.norneno.data.dto.textdata

/** Names of the order form's fields, as the backend names them in the regional settings. */
enum class TextDataModelName {
    SENDER_PHONE_NUMBER, RECIPIENT_PHONE_NUMBER,
    SELECT_ADDRESS, SELECT_LOCATION, ADDRESS_TYPE,
    PAYMENT_TYPE, CHANGE, PRE_ORDER_PREPARE_FOR, PRE_ORDER_DELIVER_TO,
    CUTLERY, CONTACTLESS_SERVICE, NOT_CALL_BACK,
    COMMENT
}
