package u2

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

/** A spinner that ProgressIndicator.show()/hide() make visible or gone. */
class ProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ProgressBar(context, attrs), ProgressIndicator {

    override fun show() {
        visibility = VISIBLE
    }

    override fun hide() {
        visibility = GONE
    }

    override fun showProgress() = show()

    override fun hideProgress() = hide()
}
