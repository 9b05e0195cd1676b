package com.norneno.data.dto.geolocation

import fa.m_2
import ga.c_2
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
