package navigation

import android.view.View
import android.view.ViewGroup

/**
 * Shows one screen at a time in the container. Each screen navigated to with addToBackStack is
 * kept, view and all, so back() shows the one before it again; back() on the first screen exits.
 * [onShow] hears each screen shown.
 */
class Router(private val container: ViewGroup, private val exit: () -> Unit, private val onShow: (Screen) -> Unit = {}) {

    private val stack = ArrayDeque<Pair<Screen, View>>()

    val current: Screen? get() = stack.lastOrNull()?.first

    fun navigate(screen: Screen, addToBackStack: Boolean = true) {
        if (!addToBackStack) stack.removeLastOrNull()
        val view = screen.create(container)
        stack.addLast(screen to view)
        show(screen, view)
    }

    /** Drops every kept screen, then shows [screens] in turn: back from the last shows the one before it. */
    fun restart(vararg screens: Screen) {
        stack.clear()
        screens.forEach { navigate(it) }
    }

    fun back() {
        if (stack.size < 2) return exit()
        stack.removeLast()
        stack.last().let { (screen, view) -> show(screen, view) }
    }

    private fun show(screen: Screen, view: View) {
        container.removeAllViews()
        container.addView(view)
        onShow(screen)
    }
}
