package cost

import android.animation.ValueAnimator
import androidx.core.animation.doOnEnd
import com.norneno.presentation.base.view.costView.CostDisplayable

/**
 * Shows a new cost on a view by counting from the one it shows (its costTag) to the new one.
 */
class CostUpdater {

    fun updateCost(view: CostDisplayable, cost: Double, onEnd: (() -> Unit)? = null) {
        val from = (view.costTag as? Number)?.toDouble() ?: 0.0
        ValueAnimator.ofFloat(from.toFloat(), cost.toFloat()).apply {
            duration = 300
            addUpdateListener { view.setCostRound((it.animatedValue as Float).toDouble()) }
            doOnEnd {
                view.setCostRound(cost)
                onEnd?.invoke()
            }
            start()
        }
    }

    companion object {
        val instance = CostUpdater()

        fun update(view: CostDisplayable, cost: Double, onEnd: (() -> Unit)? = null) = instance.updateCost(view, cost, onEnd)
    }
}
