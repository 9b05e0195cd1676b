package geoparams

import com.google.gson.annotations.SerializedName as c_2
import com.norneno.data.dto.geolocation.GeoValueParamsAction

/**
 * A parameter set for one address field. FIND: in the array at path, take the element whose
 * keys.toponym field equals values.toponym, and return its keys.value field. SPLIT: split the value
 * at path by delimiter and return the part at position.
 */
data class GeoValueParams(
    @c_2("action") val action: GeoValueParamsAction?,
    @c_2("path") val path: String,
    @c_2("values") val values: GeoParamsKeys?,
    @c_2("keys") val keys: GeoParamsKeys?,
    @c_2("delimiter") val delimiter: String?,
    @c_2("position") val position: Int?
)

data class GeoParamsKeys(
    @c_2("toponym") val toponym: String?,
    @c_2("value") val value: String?
)
