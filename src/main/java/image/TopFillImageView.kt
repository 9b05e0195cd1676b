package image

import android.content.Context
import android.graphics.Matrix
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * An image view that, with top fill on (and the MATRIX scale type), scales the image to cover the
 * view and keeps its top edge; with a known image size its height follows the image's ratio.
 */
class TopFillImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    private var topFill = false
    private var imageWidth = 0
    private var imageHeight = 0

    fun setTopFill(topFill: Boolean) {
        this.topFill = topFill
        requestLayout()
    }

    fun setImageSize(width: Int, height: Int) {
        imageWidth = width
        imageHeight = height
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (imageWidth > 0 && imageHeight > 0) {
            setMeasuredDimension(measuredWidth, measuredWidth * imageHeight / imageWidth)
        }
    }

    override fun setFrame(l: Int, t: Int, r: Int, b: Int): Boolean {
        val changed = super.setFrame(l, t, r, b)
        val d = drawable
        if (topFill && d != null && d.intrinsicWidth > 0 && d.intrinsicHeight > 0) {
            val scale = maxOf((r - l).toFloat() / d.intrinsicWidth, (b - t).toFloat() / d.intrinsicHeight)
            imageMatrix = Matrix().apply { setScale(scale, scale) }
        }
        return changed
    }
}
