package preferences

import android.content.Context
import com.google.gson.Gson
import com.norneno.data.dto.User
import com.norneno.data.dto.auth.AuthSession
import com.norneno.domain.App
import com.norneno.data.dto.auth.Client

/** The user of this device. */
object UserStore {

    /** The session of a signed-in user; null for a guest. */
    var session: AuthSession? = null

    fun isLoggedIn(): Boolean = session?.isSuccess() == true

    private const val PREFS = "user"
    private const val KEY = "user"

    private val prefs get() = App.instance().getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /** The user's order form values, kept in the app's preferences between starts. */
    fun current(): User = prefs.getString(KEY, null)?.let { Gson().fromJson(it, User::class.java) } ?: User()

    fun save(user: User) = prefs.edit().putString(KEY, Gson().toJson(user)).apply()
    /** The signed-in client's account. */
    var account: Client? = null

    fun getSessionId(): String? = session?.sessionId

    fun getClient(): Client? = account
}
