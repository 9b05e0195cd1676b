package toolbar

import android.widget.ImageView
import androidx.annotation.DrawableRes

/**
 * An icon button of an FSToolbar: set up here, shown once FSToolbar.addToolbarItem binds it to
 * its image view. An inactive item is dimmed and ignores clicks.
 */
class ToolbarMenuItem {

    private var view: ImageView? = null
    @DrawableRes
    private var icon = 0
    private var active = true
    private var clickListener: (() -> Unit)? = null

    fun bind(imageView: ImageView) {
        view = imageView
        imageView.setOnClickListener { if (active) clickListener?.invoke() }
        if (icon != 0) imageView.setImageResource(icon)
        setActive(active)
    }

    fun setIcon(@DrawableRes iconRes: Int) {
        icon = iconRes
        view?.setImageResource(iconRes)
    }

    fun setClickListener(listener: (() -> Unit)?) {
        clickListener = listener
    }

    fun setOnClickListener(listener: (() -> Unit)?) = setClickListener(listener)

    fun setActive(isActive: Boolean) {
        active = isActive
        view?.alpha = if (isActive) 1f else 0.4f
    }

    companion object {
        /** Items open nothing of their own (no popup or submenu), so there is nothing to close. */
        fun close() = Unit
    }
}
