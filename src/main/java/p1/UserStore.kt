package p1

import com.norneno.data.dto.auth.AuthSession

/** The user of this device. */
object UserStore {

    /** The session of a signed-in user; null for a guest. */
    var session: AuthSession? = null

    fun isLoggedIn(): Boolean = session?.isSuccess() == true
}
