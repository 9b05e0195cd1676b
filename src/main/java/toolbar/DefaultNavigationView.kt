/*
 * Presets a PersonalFieldView with the back-arrow icon; setColor still tints it.
 */
package toolbar

import android.content.Context
import com.NorneNo.NNSakura.R

/** The back arrow. */
class DefaultNavigationView(context: Context) : PersonalFieldView(context) {
    init {
        setImageResource(R.drawable.ic_arrow_back)
    }
}
