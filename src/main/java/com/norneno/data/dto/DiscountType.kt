package com.norneno.data.dto

/**
 * The kind of a pickup discount; no constant is used yet, so any JSON value reads as null.
 */
enum class DiscountType
