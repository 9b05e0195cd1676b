package timer

import android.os.CountDownTimer
import com.norneno.data.dto.history.Order
import time.TimeFormatter

/** Counts down each second to the order's time; the tick listener gets the "HH:mm:ss" text and the milliseconds left. */
class OrderCountDownTimer(order: Order) : CountDownTimer(getRemainingTime(order), 1000) {

    private var tickListener: ((String, Long) -> Unit)? = null
    private var finishListener: (() -> Unit)? = null

    fun setOnTickListener(listener: (String, Long) -> Unit) {
        tickListener = listener
    }

    fun setOnFinishListener(listener: () -> Unit) {
        finishListener = listener
    }

    override fun onTick(millisUntilFinished: Long) {
        tickListener?.invoke(TimeFormatter.formatDuration(millisUntilFinished), millisUntilFinished)
    }

    override fun onFinish() {
        finishListener?.invoke()
    }

    companion object {
        /** Milliseconds until the order's time; 0 when it has passed or is unknown. */
        fun getRemainingTime(order: Order): Long =
            ((order.date?.time ?: 0L) - System.currentTimeMillis()).coerceAtLeast(0)
    }
}
