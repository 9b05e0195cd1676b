/*
 * An image view that tints itself with the theme's icon colour and turns between two poses, 0
 * degrees and 90 degrees. setRotationArrow jumps straight to a pose. animateArrow sweeps there
 * over 300 ms through a ValueAnimator whose update callback writes each frame into rotation.
 */
package com.norneno.presentation.base.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.util.AttributeSet
import androidx.annotation.AttrRes
import com.NorneNo.NNSakura.R
import com.norneno.presentation.base.view.base.BaseImageView
import extensions.getThemeColor

class ArrowView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, @AttrRes defStyleAttr: Int = 0
) : BaseImageView(context, attrs, defStyleAttr) {

    init {
        val color = context.getThemeColor(R.attr.colorIcon)
        setColorFilter(PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY))
    }

    /**
     * The start angle is fixed by isRight and not read from the current rotation, so animating
     * toward the pose the view already holds first jumps it to the other pose.
     */
    private fun animateRotation(isRight: Boolean) {
        ValueAnimator.ofFloat(
            if (isRight) 0f else 90f,
            if (isRight) 90f else 0f
        ).apply {
            addUpdateListener { applyAnimatedRotation(animation = it) }
            duration = PERF_ARROW_ROTATION_DURATION
            start()
        }
    }

    private fun applyAnimatedRotation(animation: ValueAnimator) {
        rotation = animation.animatedValue as Float
    }

    fun animateArrow(isRight: Boolean) {
        animateRotation(isRight)
    }

    fun setRotationArrow(isRight: Boolean) {
        rotation = if (isRight) 90f else 0f
    }

    companion object {
        private const val PERF_ARROW_ROTATION_DURATION = 300L
    }
}
