package vector

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

/**
 * The favourite icon in two colours: "path_favorite_background", a circle behind it, and
 * "path_favorite", the icon [res] tinted.
 */
class FavoriteIconDrawable(context: Context, @DrawableRes res: Int) : Drawable() {

    class Path {
        var value = 0
            private set

        fun setColor(color: Int) {
            value = color
        }
    }

    private val icon = ContextCompat.getDrawable(context, res)!!.mutate()
    private val paths = mapOf("path_favorite" to Path(), "path_favorite_background" to Path())
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun getPath(name: String): Path? = paths[name]

    override fun draw(canvas: Canvas) {
        paint.color = paths.getValue("path_favorite_background").value
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), bounds.width() / 2f, paint)
        icon.bounds = bounds
        icon.setTint(paths.getValue("path_favorite").value)
        icon.draw(canvas)
    }

    override fun getIntrinsicWidth() = icon.intrinsicWidth

    override fun getIntrinsicHeight() = icon.intrinsicHeight

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
        icon.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        icon.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity() = PixelFormat.TRANSLUCENT
}
