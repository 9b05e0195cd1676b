package helpers

import android.content.Context
import com.norneno.data.dto.ReturnMenuTypeItem

/**
 * Whether the user may open a screen. The app has no sign-in, so every user is a guest: a screen
 * open to guests is open, any other is not.
 */
object ScreenAccessChecker {

    @Suppress("UNUSED_PARAMETER")
    fun checkAccess(context: Context, allowGuest: Boolean, returnTo: ReturnMenuTypeItem): Boolean = allowGuest
}
