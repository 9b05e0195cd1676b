package utils

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.AttrRes
import androidx.annotation.DrawableRes
import com.NorneNo.NNSakura.R
import l2.getBackgroundColor
import l2.getDrawableCompat
import l2.getThemeColor
import androidx.annotation.DimenRes
import android.content.res.Configuration
import l2.dimenPx
import l2.dpToPx

object ThemeUtils {
    fun getThemeColor(context: Context, @AttrRes attr: Int = R.attr.colorPrimary): Int = context.getThemeColor(attr)

    fun getBackgroundColor(context: Context): Int = context.getBackgroundColor()

    fun getDrawable(context: Context, @DrawableRes id: Int): Drawable? = context.getDrawableCompat(id)

    fun themeColor(context: Context, @AttrRes attr: Int): Int = context.getThemeColor(attr)

    fun tintColor(context: Context): Int = context.getThemeColor(R.attr.colorPrimary)

    fun getBrandColor(context: Context): Int = context.getThemeColor(R.attr.colorPrimary)

    fun dimenPixels(context: Context, @DimenRes id: Int): Int = context.dimenPx(id)

    fun dpToPx(context: Context, dp: Number): Int = context.dpToPx(dp)

    fun isTablet(context: Context): Boolean = context.resources.configuration.smallestScreenWidthDp >= 600

    /** Columns of food cells the screen takes: 1 on phones, 2 on tablets, 3 on tablets in landscape. */
    fun screenSize(context: Context): Int = when {
        !isTablet(context) -> 1
        context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE -> 3
        else -> 2
    }
}
