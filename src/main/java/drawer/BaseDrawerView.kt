package drawer

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import androidx.core.view.GravityCompat
import androidx.core.view.children
import androidx.drawerlayout.widget.DrawerLayout

/** A DrawerLayout with one drawer at the start edge: the child laid out with a layout_gravity. */
abstract class BaseDrawerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : DrawerLayout(context, attrs, defStyleAttr) {

    private val drawer: View
        get() = children.first { (it.layoutParams as LayoutParams).gravity != Gravity.NO_GRAVITY }

    /** Asked on back: true when it closed the drawer, so nothing else should happen. */
    abstract fun canCloseDrawer(gravity: Int): Boolean

    fun setDrawerWidth(width: Int) {
        drawer.layoutParams.width = width
    }

    /** A blocked drawer stays closed and cannot be swiped open. */
    fun setBlockDrawer(block: Boolean) {
        setDrawerLockMode(if (block) LOCK_MODE_LOCKED_CLOSED else LOCK_MODE_UNLOCKED)
    }

    fun closeDrawer() = closeDrawer(GravityCompat.START)

    fun closeDrawerIfOpen(): Boolean = isDrawerOpen(GravityCompat.START).also { if (it) closeDrawer() }
}
