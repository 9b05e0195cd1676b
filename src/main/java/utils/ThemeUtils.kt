package utils

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.AttrRes
import androidx.annotation.DrawableRes
import com.NorneNo.NNSakura.R
import l2.getBackgroundColor
import l2.getDrawableCompat
import l2.getThemeColor

object ThemeUtils {
    fun getThemeColor(context: Context, @AttrRes attr: Int = R.attr.colorPrimary): Int = context.getThemeColor(attr)

    fun getBackgroundColor(context: Context): Int = context.getBackgroundColor()

    fun getDrawable(context: Context, @DrawableRes id: Int): Drawable? = context.getDrawableCompat(id)

    fun getAccentColor(context: Context): Int = context.getThemeColor(R.attr.colorAccent)
}
