package com.norneno.data.dto.settings

import com.norneno.data.dto.TextData
import com.norneno.data.dto.bonuses.BonusesSettings
import com.norneno.data.dto.chat.Chat
import com.norneno.data.dto.payment.Payment
import com.google.gson.annotations.SerializedName as c_2
import java.io.Serializable

/**
 * payments is the only var, so that list can be reassigned after construction; every other field
 * stays fixed.
 */
data class RegionalSettings(
        @c_2("fields")
        val fields: List<TextData>?,
        @c_2("payments")
        var payments: List<Payment>?,
        @c_2("info")
        val info: InfoSettings?,
        @c_2("bonuses")
        val bonusesSettings: BonusesSettings?,
        @c_2("preorder")
        val preOrderSettings: PreOrderSettings?,
        @c_2("chat")
        val chat: Chat?
) : Serializable
