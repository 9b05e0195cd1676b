package com.norneno.data.dto.geolocation

import com.norneno.data.dto.geolocation.GeoFieldsConstants as m_2
import com.google.gson.annotations.SerializedName as c_2
import java.io.Serializable

/**
 * Either part may be null, so readers must handle its absence.
 */
data class GeoFields(
    @c_2("mutables")
    val mutables: GeoFieldsMutables?,
    @c_2("constants")
    val constants: m_2?
) : Serializable
