/*
 * Bonus settings nested as rules, then accrual, then the feedback amount. Each level is null when
 * the JSON lacks it.
 */
package com.norneno.data.dto.bonuses

import java.io.Serializable
import com.google.gson.annotations.SerializedName

class BonusesSettings(@SerializedName("rules") val ruleSettings: BonusRuleSettings? = null) : Serializable

/** How many bonuses each action earns. */
class BonusRuleSettings(@SerializedName("accrual") val accrual: BonusAccrual? = null) : Serializable

class BonusAccrual(@SerializedName("feedback") val feedback: Double? = null) : Serializable
