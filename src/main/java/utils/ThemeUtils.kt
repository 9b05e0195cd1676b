/*
 * Wraps context extension functions for theme colours, drawables and dimensions. It adds a tablet
 * check and a column count built on the smallest screen width and the orientation, and turns a
 * drawable into a bitmap.
 */
package utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import androidx.annotation.AttrRes
import androidx.annotation.DrawableRes
import com.NorneNo.NNSakura.R
import extensions.getBackgroundColor
import extensions.getDrawableCompat
import extensions.getThemeColor
import androidx.annotation.DimenRes
import android.content.res.Configuration
import extensions.dimenPx
import extensions.dpToPx

object ThemeUtils {
    /**
     * attr defaults to colorPrimary, so the one-argument call returns the same colour as tintColor
     * and getBrandColor.
     */
    fun getThemeColor(context: Context, @AttrRes attr: Int = R.attr.colorPrimary): Int = context.getThemeColor(attr)

    fun getBackgroundColor(context: Context): Int = context.getBackgroundColor()

    fun getDrawable(context: Context, @DrawableRes id: Int): Drawable? = context.getDrawableCompat(id)

    fun themeColor(context: Context, @AttrRes attr: Int): Int = context.getThemeColor(attr)

    fun tintColor(context: Context): Int = context.getThemeColor(R.attr.colorPrimary)

    fun getBrandColor(context: Context): Int = context.getThemeColor(R.attr.colorPrimary)

    fun dimenPixels(context: Context, @DimenRes id: Int): Int = context.dimenPx(id)

    fun dpToPx(context: Context, dp: Number): Int = context.dpToPx(dp)

    /**
     * The smallest width does not change on rotation, so a device at 600dp or more counts as a
     * tablet in both orientations.
     */
    fun isTablet(context: Context): Boolean = context.resources.configuration.smallestScreenWidthDp >= 600

    /** Columns of food cells the screen takes: 1 on phones, 2 on tablets, 3 on tablets in landscape. */
    fun screenSize(context: Context): Int = when {
        !isTablet(context) -> 1
        // Orientation is only checked after the tablet test, so a phone in landscape still gets 1
        // column.
        context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE -> 3
        else -> 2
    }
    fun getAccentColor(context: Context): Int = context.getThemeColor(R.attr.colorAccent)

    /** The drawable drawn on a bitmap of [size] px square, or its own size when [size] is not above 0. */
    fun getBitmap(context: Context, @DrawableRes id: Int, size: Int): Bitmap? {
        val drawable = getDrawable(context, id) ?: return null
        // A size of 0 or less means the drawable's own size: size 0 on a 24x24 drawable gives a
        // 24x24 bitmap.
        val width = if (size > 0) size else drawable.intrinsicWidth
        val height = if (size > 0) size else drawable.intrinsicHeight
        // Drawables with no intrinsic size report -1, and createBitmap throws on a non-positive
        // size, so null is returned instead.
        if (width <= 0 || height <= 0) return null
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).also {
            // Bounds are set before draw because the drawable draws into whatever bounds it last
            // had.
            drawable.setBounds(0, 0, width, height)
            drawable.draw(Canvas(it))
        }
    }
}
