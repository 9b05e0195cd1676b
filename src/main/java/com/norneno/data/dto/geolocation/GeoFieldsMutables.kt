/*
 * A Serializable class with no fields or members of its own.
 */
package com.norneno.data.dto.geolocation

import java.io.Serializable

class GeoFieldsMutables : Serializable
