package util

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

object MapNavigator {

    /** Opens a maps app with the route to the point (a geo: link with the point's name). */
    fun openRoute(context: Context, name: String, address: String?, latitude: Float, longitude: Float) {
        val label = Uri.encode(listOfNotNull(name, address).joinToString(", "))
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("geo:$latitude,$longitude?q=$latitude,$longitude($label)"))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // No maps app on the device: nothing to open.
        }
    }
}
