package com.norneno.data.dto.bonuses

import java.io.Serializable
import com.google.gson.annotations.SerializedName as JsonName

class BonusesSettings(@JsonName("rules") val ruleSettings: BonusRuleSettings? = null) : Serializable

/** How many bonuses each action earns. */
class BonusRuleSettings(@JsonName("accrual") val accrual: BonusAccrual? = null) : Serializable

class BonusAccrual(@JsonName("feedback") val feedback: Double? = null) : Serializable
