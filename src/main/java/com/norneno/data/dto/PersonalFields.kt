/*
 * The order form's groups, which Gson matches by their JSON names. Each group carries a string
 * resource for its heading, and SENDER also has a separate heading for when the group is required.
 */
package com.norneno.data.dto

import androidx.annotation.StringRes
import com.NorneNo.NNSakura.R
import com.google.gson.annotations.SerializedName

/** The groups of the order form, each with its title. */
enum class PersonalFields(@StringRes private val title: Int, @StringRes private val requiredTitle: Int = title) {
    /**
     * Only SENDER has its own required title. For every other group requiredTitle defaults to
     * title, so getDescription(true) returns the same string.
     */
    @SerializedName("sender") SENDER(R.string.personal_group_sender, R.string.personal_group_sender_required),
    @SerializedName("recipient") RECIPIENT(R.string.personal_group_recipient),
    @SerializedName("address") ADDRESS(R.string.personal_group_address),
    @SerializedName("additional") ADDITIONAL(R.string.personal_group_additional),
    @SerializedName("prepayment") PREPAYMENT(R.string.personal_group_payment);

    @StringRes
    fun getDescription(required: Boolean = false): Int = if (required) requiredTitle else title
}
