package com.norneno.data.dto.payment

import java.io.Serializable

class Payment : Serializable
