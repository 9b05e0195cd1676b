/*
 * Null-safe accessors over PreOrderSettings, each taking a nullable receiver so a missing settings
 * object gives false, a default or zero instead of failing.
 */
@file:JvmName("PreOrderSettingsKt")

package com.norneno.data.dto.settings

import timing.DeliveryTimeDefaults
import timing.PickupTimeDefaults

fun PreOrderSettings?.isEnable(): Boolean {
    return this?.enable == true
}

fun PreOrderSettings?.isOnlyWork(): Boolean {
    return this?.isOnlyWorkTime == true
}

fun PreOrderSettings?.isAlways(): Boolean {
    return this?.isAlways == true
}

// A missing or zero limit falls back to the default minimum for the order type
fun PreOrderSettings?.getMinimumTimeMinutes(isPickup: Boolean): Int {
    return when (isPickup) {
        true -> {
            // Example: null or 0 returns PickupTimeDefaults.minimumMinutes(), while 30 is returned
            // unchanged.
            this?.timeLimits?.pickupLimit?.minimumMinutes.takeIf { it != null && it != 0 } ?: PickupTimeDefaults.minimumMinutes()
        }
        false -> {
            this?.timeLimits?.deliveryLimit?.minimumMinutes.takeIf { it != null && it != 0 } ?: DeliveryTimeDefaults.minimumMinutes()
        }
    }
}

/**
 * Unlike the minimum, a missing maximum has no default and comes back as 0, so callers cannot tell
 * it from a configured 0.
 */
fun PreOrderSettings?.getMaximumTimeDays(isPickup: Boolean): Int {
    return when (isPickup) {
        true -> {
            this?.timeLimits?.pickupLimit?.maximumDays ?: 0
        }
        false -> {
            this?.timeLimits?.deliveryLimit?.maximumDays ?: 0
        }
    }
}
