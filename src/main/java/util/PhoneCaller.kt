package util

import android.content.Context
import util.IntentHelper

object PhoneCaller {
    /** Opens the dialer with [phone]; throws ActivityNotFoundException when no app can dial. */
    fun dial(context: Context, phone: String) = IntentHelper.dial(context, phone)
}
