package geoparams

import com.google.gson.annotations.SerializedName
import com.norneno.data.dto.geolocation.GeoValueParamsAction

/**
 * A parameter set for one address field. FIND: in the array at path, take the element whose
 * keys.toponym field equals values.toponym, and return its keys.value field. SPLIT: split the value
 * at path by delimiter and return the part at position.
 */
data class GeoValueParams(
    @SerializedName("action") val action: GeoValueParamsAction?,
    @SerializedName("path") val path: String,
    @SerializedName("values") val values: GeoParamsKeys?,
    @SerializedName("keys") val keys: GeoParamsKeys?,
    @SerializedName("delimiter") val delimiter: String?,
    @SerializedName("position") val position: Int?
)

data class GeoParamsKeys(
    @SerializedName("toponym") val toponym: String?,
    @SerializedName("value") val value: String?
)
