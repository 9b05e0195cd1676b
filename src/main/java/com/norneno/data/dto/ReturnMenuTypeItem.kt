package com.norneno.data.dto

/** The screens that a sign-in check may return to. */
enum class ReturnMenuTypeItem {
    ORDER_DETAILS
}
