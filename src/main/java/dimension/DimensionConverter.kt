package dimension

import android.content.res.Resources

class DimensionConverter {

    /** The width in pixels of one of [columns] equal columns across the screen. */
    fun convert(columns: Int): Int = Resources.getSystem().displayMetrics.widthPixels / columns.coerceAtLeast(1)

    companion object {
        val instance = DimensionConverter()
    }
}
