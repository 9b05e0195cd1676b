package utils

import android.content.Context
import androidx.annotation.StringRes
import androidx.annotation.DimenRes

/** Strings for code without a context of its own. [init] runs once, when the app starts. */
object ResourceStrings {

    private lateinit var context: Context

    fun init(context: Context) {
        this.context = context.applicationContext
    }

    fun getString(@StringRes id: Int): String = context.getString(id)

    fun getDimen(@DimenRes id: Int): Int = context.resources.getDimensionPixelSize(id)

    /** [id] is a string with the count's form ("%d items"): [count] picks no other form. */
    fun getQuantityString(@StringRes id: Int, count: Int, vararg args: Any): String = context.getString(id, *args)

    /** The string resource of this name; empty when there is none. */
    fun getString(name: String): String =
        context.resources.getIdentifier(name, "string", context.packageName).let { if (it == 0) "" else context.getString(it) }
}
