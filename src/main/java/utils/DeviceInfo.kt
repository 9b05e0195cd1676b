package utils

import android.content.Context
import com.norneno.domain.App
import java.util.UUID

object DeviceInfo {

    /** This install's id: made on first use, then kept in the app's preferences. */
    fun getDeviceUuid(): String {
        val prefs = App.instance().getSharedPreferences("device", Context.MODE_PRIVATE)
        return prefs.getString("uuid", null) ?: UUID.randomUUID().toString().also { prefs.edit().putString("uuid", it).apply() }
    }
}
