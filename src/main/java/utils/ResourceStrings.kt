package utils

import android.content.Context
import androidx.annotation.StringRes

/** Strings for code without a context of its own. [init] runs once, when the app starts. */
object ResourceStrings {

    private lateinit var context: Context

    fun init(context: Context) {
        this.context = context.applicationContext
    }

    fun getString(@StringRes id: Int): String = context.getString(id)

    /** The string resource of this name; empty when there is none. */
    fun getString(name: String): String =
        context.resources.getIdentifier(name, "string", context.packageName).let { if (it == 0) "" else context.getString(it) }
}
