/*
 * A district, read by Gson from its name field; Serializable.
 */
package com.norneno.data.dto.locations

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class District(@SerializedName("name") val name: String) : Serializable
