/*
 * Parses a vector drawable XML resource into a list of named paths, each with fill and stroke
 * colours, and draws them scaled from the viewport onto the drawable's bounds. A caller looks up a
 * path by name and changes its colours through the VectorPath setters. The change shows on the
 * next draw; nothing here invalidates the drawable. Alpha and colour filter are set on the single
 * Paint that every path shares.
 */
package vector

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.util.Xml
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.graphics.PathParser
import org.xmlpull.v1.XmlPullParser

/**
 * A vector drawable resource drawn path by path, so that single paths, found by their
 * android:name, can be given other colours.
 */
class FavoriteIconDrawable(context: Context, @DrawableRes id: Int) : Drawable() {

    /**
     * Colours are ARGB ints; 0 (fully transparent) means no fill or no stroke, because draw skips
     * those. setColor changes only the fill.
     */
    class VectorPath(val name: String?, val path: Path, var fillColor: Int, var strokeColor: Int, val strokeWidth: Float) {
        fun setFillColor(@ColorInt color: Int) = apply { fillColor = color }

        fun setStrokeColor(@ColorInt color: Int) = apply { strokeColor = color }

        fun setColor(@ColorInt color: Int) = setFillColor(color)
    }

    private val paths = mutableListOf<VectorPath>()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Density turns viewport units into pixels for the intrinsic size: a 24-unit viewport at
     * density 2 reports 48 px.
     */
    private val density = context.resources.displayMetrics.density
    /**
     * 24 stays in place when the vector tag has no viewport attributes.
     */
    private var viewportWidth = 24f
    private var viewportHeight = 24f

    init {
        val parser = context.resources.getXml(id)
        val attrs = Xml.asAttributeSet(parser)
        // attrs reads from the parser's current tag, so attribute values are taken only while the
        // parser sits on that start tag.
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.eventType != XmlPullParser.START_TAG) continue
            if (parser.name == "vector") {
                viewportWidth = attrs.getAttributeFloatValue(ANDROID, "viewportWidth", viewportWidth)
                viewportHeight = attrs.getAttributeFloatValue(ANDROID, "viewportHeight", viewportHeight)
            } else if (parser.name == "path") {
                paths += VectorPath(
                    attrs.getAttributeValue(ANDROID, "name"),
                    PathParser.createPathFromPathData(attrs.getAttributeValue(ANDROID, "pathData")),
                    attrs.getAttributeIntValue(ANDROID, "fillColor", 0),
                    attrs.getAttributeIntValue(ANDROID, "strokeColor", 0),
                    attrs.getAttributeFloatValue(ANDROID, "strokeWidth", 0f)
                )
            }
        }
    }

    /**
     * Throws NoSuchElementException when no path has that name; getPath is the form that returns
     * null. With duplicate names, the first path in file order wins.
     */
    fun selectPath(name: String): VectorPath = paths.first { it.name == name }

    override fun draw(canvas: Canvas) {
        canvas.save()
        canvas.translate(bounds.left.toFloat(), bounds.top.toFloat())
        // Maps viewport units onto the bounds: 24 units into 48 px gives a factor of 2. Width and
        // height scale separately, so non-square bounds stretch the icon.
        canvas.scale(bounds.width() / viewportWidth, bounds.height() / viewportHeight)
        for (path in paths) {
            // Each path is filled and then stroked, in file order, so later paths paint over
            // earlier ones.
            paint.style = Paint.Style.FILL
            paint.color = path.fillColor
            if (path.fillColor != 0) canvas.drawPath(path.path, paint)
            paint.style = Paint.Style.STROKE
            paint.color = path.strokeColor
            paint.strokeWidth = path.strokeWidth
            if (path.strokeColor != 0 && path.strokeWidth > 0) canvas.drawPath(path.path, paint)
        }
        canvas.restore()
    }

    override fun getIntrinsicWidth() = (viewportWidth * density).toInt()

    override fun getIntrinsicHeight() = (viewportHeight * density).toInt()

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity() = PixelFormat.TRANSLUCENT

    /** The path of that name; null when the drawable has none. */
    fun getPath(name: String): VectorPath? = paths.firstOrNull { it.name == name }

    private companion object {
        /**
         * Namespace URI under which the android: attributes of the parsed XML are looked up.
         */
        const val ANDROID = "http://schemas.android.com/apk/res/android"
    }
}
