package com.norneno.data.dto.locations

import java.io.Serializable

class District : Serializable
