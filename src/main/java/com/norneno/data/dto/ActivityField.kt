package com.norneno.data.dto

/**
 * The business line named in the theme settings; no constant is used yet, so any JSON value reads as null.
 */
enum class ActivityField
