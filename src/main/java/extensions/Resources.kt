package extensions

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.View
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.NorneNo.NNSakura.R
import utils.DimensionUtils
import utils.ResourceStrings

/** The colour a theme attribute holds in this context's theme; the primary colour by default. */
@ColorInt
fun Context.getThemeColor(@AttrRes attr: Int = R.attr.colorPrimary): Int {
    val value = TypedValue()
    theme.resolveAttribute(attr, value, true)
    return if (value.resourceId != 0) ContextCompat.getColor(this, value.resourceId) else value.data
}

@ColorInt
fun Context.getBackgroundColor(): Int = getThemeColor(R.attr.colorBackground)

/** A colour resource, resolved against this context's theme unless [useTheme] is false. */
@ColorInt
fun Context.resolveColor(@ColorRes id: Int, useTheme: Boolean = true): Int =
    ResourcesCompat.getColor(resources, id, if (useTheme) theme else null)

fun Context.getDrawableCompat(@DrawableRes id: Int): Drawable? = ContextCompat.getDrawable(this, id)

fun getString(@StringRes id: Int): String = ResourceStrings.getString(id)

val Int.string: String
    @JvmName("stringOf") get() = getString(this)

fun Int.asString(): String = getString(this)

fun Context.dpToPx(dp: Number): Int = DimensionUtils.toPixels(dp.toFloat(), resources)

fun Context.dimenPx(@DimenRes id: Int): Int = resources.getDimensionPixelSize(id)

fun View.dimenPx(@DimenRes id: Int): Int = context.dimenPx(id)

fun quantityStringRes(@StringRes id: Int, count: Int, vararg args: Any): String = ResourceStrings.getQuantityString(id, count, *args)

/** Columns of the menu's food grid. */
fun Context.getMenuSpanCount(): Int = utils.ThemeUtils.screenSize(this)
/** The theme's surface colour, the background of cards and their rows. */
@ColorInt
fun Context.surfaceColor(): Int = getThemeColor(R.attr.colorSurface)

/** The string resource of this name; empty when there is none. */
fun getString(name: String): String = ResourceStrings.getString(name)

/** The colour as CSS writes it, "#RRGGBB". */
fun Int.toHex(): String = String.format("#%06X", this and 0xFFFFFF)

val Context.themeSecondaryColor: Int
    @ColorInt get() = getThemeColor(R.attr.colorSecondary)
