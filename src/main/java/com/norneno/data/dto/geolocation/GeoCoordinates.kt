/*
 * Holds a latitude and longitude as mutable doubles, unlike GeoAddress, which keeps them as
 * strings.
 */
package com.norneno.data.dto.geolocation

data class GeoCoordinates(
    var latitude: Double,
    var longitude: Double
)
