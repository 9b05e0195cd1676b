package geoparams

import com.google.gson.Gson

object GeoParamsParser {

    private val gson = Gson()

    /**
     * value is the parameter set as Gson read it into a field typed Any (a map).
     */
    fun parse(value: Any): GeoValueParams = gson.fromJson(gson.toJsonTree(value), GeoValueParams::class.java)
}
