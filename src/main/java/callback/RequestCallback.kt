package callback

import android.widget.Toast
import com.NorneNo.NNSakura.R
import com.norneno.domain.App

/**
 * What to do with the answer of one backend request; FoodSoulController calls it on the main
 * thread. Errors are shown to the user as a toast unless setShowErrors(false).
 */
open class RequestCallback<T> {

    private var onSuccess: ((T) -> Unit)? = null
    private var onError: ((Throwable) -> Unit)? = null
    private var showErrors = true

    fun setOnSuccess(action: (T) -> Unit) = apply { onSuccess = action }

    fun setOnError(action: (Throwable) -> Unit) = apply { onError = action }

    fun setShowErrors(show: Boolean) = apply { showErrors = show }

    open fun success(result: T) {
        onSuccess?.invoke(result)
    }

    open fun error(error: Throwable) {
        if (showErrors) Toast.makeText(App.instance(), R.string.error_request, Toast.LENGTH_SHORT).show()
        onError?.invoke(error)
    }
}
