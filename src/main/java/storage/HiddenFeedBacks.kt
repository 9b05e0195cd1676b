package storage

import android.content.Context
import android.content.SharedPreferences
import com.norneno.domain.App

/** Ids of the reviews the user chose not to see, kept in the app's preferences. */
class HiddenFeedBacks(private val prefs: SharedPreferences) {

    fun getIds(): Set<String> = prefs.getStringSet(KEY_IDS, null) ?: emptySet()

    companion object {
        const val PREFS = "hidden_feedbacks"
        const val KEY_IDS = "ids"

        val instance get() = HiddenFeedBacks(App.instance().getSharedPreferences(PREFS, Context.MODE_PRIVATE))
    }
}
