package utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import androidx.annotation.AttrRes
import androidx.annotation.DrawableRes
import com.NorneNo.NNSakura.R
import l2.getBackgroundColor
import l2.getDrawableCompat
import l2.getThemeColor
import l2.dpToPx

object ThemeUtils {
    fun getThemeColor(context: Context, @AttrRes attr: Int = R.attr.colorPrimary): Int = context.getThemeColor(attr)

    fun getBackgroundColor(context: Context): Int = context.getBackgroundColor()

    fun getDrawable(context: Context, @DrawableRes id: Int): Drawable? = context.getDrawableCompat(id)

    fun getAccentColor(context: Context): Int = context.getThemeColor(R.attr.colorAccent)
    fun dpToPx(context: Context, dp: Int): Int = context.dpToPx(dp)

    /** The drawable drawn on a bitmap of [size] px square, or its own size when [size] is not above 0. */
    fun getBitmap(context: Context, @DrawableRes id: Int, size: Int): Bitmap? {
        val drawable = getDrawable(context, id) ?: return null
        val width = if (size > 0) size else drawable.intrinsicWidth
        val height = if (size > 0) size else drawable.intrinsicHeight
        if (width <= 0 || height <= 0) return null
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).also {
            drawable.setBounds(0, 0, width, height)
            drawable.draw(Canvas(it))
        }
    }
}
