package util

import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

object IntentHelper {

    fun dial(context: Context, phone: String) {
        context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")))
    }

    /**
     * A chooser of the apps that show the route to the pickup point (to its coordinates, else to its
     * address), and its phone to call; [onClose] runs when the chooser closes.
     *
     * @throws ActivityNotFoundException when no app shows a route.
     */
    fun showRoute(context: Context, name: String?, address: String?, lat: Double?, lon: Double?, phone: String?, onClose: () -> Unit) {
        val place = Uri.encode(name ?: address.orEmpty())
        val uri = if (lat != null && lon != null) "geo:$lat,$lon?q=$lat,$lon($place)" else "geo:0,0?q=${Uri.encode(address.orEmpty())}"
        val route = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
        val apps = context.packageManager.queryIntentActivities(route, 0)
        if (apps.isEmpty()) throw ActivityNotFoundException("No app shows the route $uri")
        val items = apps.map { it.loadLabel(context.packageManager).toString() } + listOfNotNull(phone?.takeIf { it.isNotEmpty() })
        AlertDialog.Builder(context)
            .setTitle(name ?: address)
            .setItems(items.toTypedArray()) { _, which ->
                val app = apps.getOrNull(which)?.activityInfo
                if (app != null) context.startActivity(Intent(route).setClassName(app.packageName, app.name)) else dial(context, phone!!)
            }
            .setOnDismissListener { onClose() }
            .show()
    }
}
