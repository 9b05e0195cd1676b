package i6

import android.content.Context
import android.content.Intent
import android.net.Uri

object PhoneCaller {
    /** Opens the dialer with [phone]; throws ActivityNotFoundException when no app can dial. */
    fun dial(context: Context, phone: String) {
        context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")))
    }
}
