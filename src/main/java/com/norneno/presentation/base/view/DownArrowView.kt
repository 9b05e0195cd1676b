package com.norneno.presentation.base.view

import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.annotation.AttrRes

/**
 * Draws two stroked line paths reshaped by one shared animator. Each setup call replaces the
 * update listener of that animator.
 */
class DownArrowView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, @AttrRes defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val paint = Paint()
    private val leftPath = Path()
    private val rightPath = Path()
    /**
     * All three animation modes share this 0..1 animator, so duration, interpolator and values set
     * by one setup carry over to the others.
     */
    private val animator = ValueAnimator.ofFloat(0f, 1f)

    fun setupIdleAnimation() {
        // Set up the paint
        paint.color = Color.LTGRAY
        paint.style = Paint.Style.STROKE
        // The 10px insets are larger than half this 12px stroke, so round caps at the edges stay
        // inside the view.
        paint.strokeWidth = 12f
        paint.strokeCap = Paint.Cap.ROUND

        // Configure the animation
        animator.duration = 300L

        animator.removeAllUpdateListeners()
        animator.addUpdateListener { animation ->
            // Reset the paths
            leftPath.reset()
            // This listener ignores progress and redraws a fixed V from the live width and height
            // on every frame.
            leftPath.moveTo(10f, 10f)
            leftPath.lineTo(width / 2f, height - 10f)

            // Right path
            rightPath.reset()
            rightPath.moveTo(width - 10f, 10f)
            rightPath.lineTo(width / 2f, height - 10f)

            invalidate()
        }
    }

    fun setupProgressAnimation() {
        // Vertical range travelled by the arrow tip
        val heightAtProgressStart = 10f
        // Example: with height 200 the tip travels from 10 to 190, so yDiff is 180 and progress
        // 0.5 gives yPoint 100.
        val heightAtProgressEnd = height - 10f
        val yDiff = heightAtProgressEnd - heightAtProgressStart
        val horizontalCenter = width / 2f

        // Set up the paint
        paint.color = Color.LTGRAY
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = 12f
        paint.strokeCap = Paint.Cap.ROUND

        // Initialize arrows
        leftPath.reset()
        leftPath.moveTo(horizontalCenter, 10f)
        leftPath.lineTo(10f, 10f)

        rightPath.reset()
        rightPath.moveTo(horizontalCenter, 10f)
        rightPath.lineTo(width - 10f, 10f)

        // Configure the animation
        animator.duration = 300L

        // Add an animation plan
        animator.interpolator = AccelerateDecelerateInterpolator()
        // Replaces the values with a named holder over the same 0..1 range, so animatedValue stays
        // a Float progress.
        animator.setValues(PropertyValuesHolder.ofFloat("progress", 0f, 1f))
        animator.removeAllUpdateListeners()
        animator.addUpdateListener { animation ->
            // Resolve animation progress to a point on our canvas
            val progress = animation.animatedValue as Float
            val yPoint = heightAtProgressStart + yDiff * progress

            // Reset the paths
            leftPath.reset()
            leftPath.moveTo(horizontalCenter, yPoint)
            // Arm ends stay fixed at the top corners while the tip moves down.
            leftPath.lineTo(10f, 10f)

            // Right path
            rightPath.reset()
            rightPath.moveTo(horizontalCenter, yPoint)
            rightPath.lineTo(width - 10f, 10f)

            invalidate()
        }
    }

    fun setupCollapseAnimation() {
        val horizontalCenter = width / 2f

        // Set up the paint
        paint.color = Color.LTGRAY
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = 12f
        paint.strokeCap = Paint.Cap.ROUND

        // Configure the animation
        animator.duration = 300L

        // Initialize arrows
        leftPath.reset()
        leftPath.moveTo(horizontalCenter, 10f)
        leftPath.lineTo(10f, 10f)

        rightPath.reset()
        rightPath.moveTo(horizontalCenter, height - 10f)
        rightPath.lineTo(width - 10f, height - 10f)

        animator.removeAllUpdateListeners()
        animator.addUpdateListener { animation ->
            // Resolve animation progress to a point on our canvas
            val progress = animation.animatedValue as Float
            // yPoint runs from height-10 at progress 0 to 10 at progress 1. With height 200 it
            // goes from 190 to 10, so the tip moves up.
            val yPoint = height - 10f - (height - 20f) * progress

            // Reset the paths
            leftPath.reset()
            leftPath.moveTo(10f, 10f)
            leftPath.lineTo(width / 2f, yPoint)

            // Right path
            rightPath.reset()
            rightPath.moveTo(width - 10f, 10f)
            rightPath.lineTo(width / 2f, yPoint)

            invalidate()
        }
    }


    /**
     * Draws whatever paths were last built; both are empty before any setup.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Draw arrows
        canvas.drawPath(leftPath, paint)
        canvas.drawPath(rightPath, paint)
    }

    /**
     * Starts from 0 with the update listener of the last setup.
     */
    fun startAnimation() {
        // Kick off the animation
        animator.start()
    }
}
