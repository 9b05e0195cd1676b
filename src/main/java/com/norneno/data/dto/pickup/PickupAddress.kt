package com.norneno.data.dto.pickup

import java.io.Serializable

class PickupAddress : Serializable
