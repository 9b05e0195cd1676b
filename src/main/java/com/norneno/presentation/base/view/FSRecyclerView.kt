/*
 * Recycler view that works with the nearest DrawerLayout ancestor. While a finger is down it
 * disables the drawer and stops ancestors from intercepting touches. On release or cancel it gives
 * both back.
 */
package com.norneno.presentation.base.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import drawer.DrawerLayout

class FSRecyclerView(context: Context, attrs: AttributeSet) : RecyclerView(context, attrs) {

    private var drawerLayout: DrawerLayout? = null
    /**
     * Set on the first lookup, so the parent chain is walked only once, even when no drawer is
     * found.
     */
    private var drawerLookupDone = false

    private fun findDrawerParent() {
        if (drawerLookupDone) return
        drawerLookupDone = true

        var parent = parent

        // Checks at most 20 ancestors. Once the chain ends, parent stays null and the remaining
        // turns do nothing.
        for (i in 0..19) {
            if (parent is DrawerLayout) {
                drawerLayout = parent
            }

            if (drawerLayout != null) break

            parent = parent?.parent
        }
    }

    override fun onTouchEvent(e: MotionEvent): Boolean {
        findDrawerParent()

        when (e.action) {
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                drawerLayout?.setEnableDrawer(true)
                drawerLayout?.requestDisallowInterceptTouchEvent(false)
            }
            else -> {
                if (drawerLayout?.isDrawerOpen() == true) {
                    drawerLayout?.closeDrawer()
                    // An open drawer is closed instead, and returning false skips the list's own
                    // handling of this event.
                    return false
                } else {
                    drawerLayout?.setEnableDrawer(false)
                    drawerLayout?.requestDisallowInterceptTouchEvent(true)
                }
            }
        }
        return super.onTouchEvent(e)
    }

}
