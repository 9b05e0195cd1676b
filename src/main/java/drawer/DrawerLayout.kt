/*
 * Wraps the AndroidX DrawerLayout so that callers deal only with the start-edge drawer, through
 * lock, open-check and close helpers.
 */
package drawer

import android.content.Context
import android.util.AttributeSet
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout as AndroidDrawerLayout

/** The app's side menu, which opens from the start edge. */
class DrawerLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : AndroidDrawerLayout(context, attrs) {

    fun setEnableDrawer(enabled: Boolean) {
        // Disabling locks the drawer closed, which also closes it if it is open.
        setDrawerLockMode(if (enabled) LOCK_MODE_UNLOCKED else LOCK_MODE_LOCKED_CLOSED)
    }

    fun isDrawerOpen(): Boolean = isDrawerOpen(GravityCompat.START)

    fun closeDrawer() = closeDrawer(GravityCompat.START)
}
