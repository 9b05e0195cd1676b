package p1

import android.content.Context
import com.google.gson.Gson
import com.norneno.data.dto.User
import com.norneno.domain.App

/**
 * The user's order form values, kept in the app's preferences between starts.
 */
object UserStore {
    private const val PREFS = "user"
    private const val KEY = "user"

    private val prefs get() = App.instance().getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    fun current(): User = prefs.getString(KEY, null)?.let { Gson().fromJson(it, User::class.java) } ?: User()

    fun save(user: User) = prefs.edit().putString(KEY, Gson().toJson(user)).apply()
}
