package extensions

import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.view.View

fun View.setHeight(height: Int) {
    layoutParams = layoutParams.apply { this.height = height }
}

/** Animates the height from [from] to [to]; the animator is already started. */
fun View.animateHeight(from: Int, to: Int, interpolator: TimeInterpolator, duration: Long): ValueAnimator =
    ValueAnimator.ofInt(from, to).apply {
        this.interpolator = interpolator
        this.duration = duration
        addUpdateListener { setHeight(it.animatedValue as Int) }
        start()
    }

/** Animates the height from its current value to 0. */
fun View.animateCollapse(interpolator: TimeInterpolator, duration: Long): ValueAnimator =
    animateHeight(height, 0, interpolator, duration)
