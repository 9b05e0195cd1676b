package com.norneno.data.dto.bonuses

import java.io.Serializable

class BonusesSettings : Serializable
