package widgets

import android.content.Context
import android.view.Gravity
import com.norneno.presentation.base.view.base.BaseTextView

/** A number shown centred, e.g. the count beside a notification. */
class CountView(context: Context) : BaseTextView(context) {
    init {
        gravity = Gravity.CENTER
    }

    fun setCount(count: Int) {
        text = count.toString()
    }
}
