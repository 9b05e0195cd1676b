package p1

import com.norneno.data.dto.auth.AuthSession
import com.norneno.data.dto.auth.Client

/** The user of this device. */
object UserStore {

    /** The session of a signed-in user; null for a guest. */
    var session: AuthSession? = null

    fun isLoggedIn(): Boolean = session?.isSuccess() == true

    /** The signed-in client's account. */
    var account: Client? = null

    fun getSessionId(): String? = session?.sessionId

    fun getClient(): Client? = account
}
