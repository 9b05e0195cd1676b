/*
 * Blurs an image for Glide in two box-blur passes over one pixel array, first across the rows and
 * then down the columns. Each pass averages the ARGB channels over up to radius pixels on either
 * side. The result keeps the source size and comes from Glide's bitmap pool; the cache key, equals
 * and hashCode depend on radius alone.
 */
package transform

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/** Blurs the loaded bitmap with a box blur of [radius] pixels, across and then down. */
class BlurTransform(context: Context, private val radius: Int) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val w = toTransform.width
        val h = toTransform.height
        val pixels = IntArray(w * h)
        toTransform.getPixels(pixels, 0, w, 0, 0, w, h)
        // Rows are read with step 1 and start w apart; the second call walks the columns with step
        // w, each one starting one pixel over.
        blur(pixels, w, h, 1, w)
        blur(pixels, h, w, w, 1)
        val result = pool.get(w, h, toTransform.config ?: Bitmap.Config.ARGB_8888)
        result.setPixels(pixels, 0, w, 0, 0, w, h)
        return result
    }

    /** Averages each run of [length] pixels (step [step]) over the pixels within [radius]; [lines] runs, [lineStep] apart. */
    private fun blur(pixels: IntArray, length: Int, lines: Int, step: Int, lineStep: Int) {
        val line = IntArray(length)
        for (n in 0 until lines) {
            // The line is copied first so each average reads unblurred values, not ones this pass
            // has already written.
            for (i in 0 until length) line[i] = pixels[n * lineStep + i * step]
            for (i in 0 until length) {
                var a = 0; var r = 0; var g = 0; var b = 0
                val from = maxOf(0, i - radius)
                // The window is clamped at the edges: with radius 2, pixel 0 averages pixels 0 to
                // 2, so count is 3.
                val to = minOf(length - 1, i + radius)
                for (j in from..to) {
                    val c = line[j]
                    a += c ushr 24; r += (c shr 16) and 0xFF; g += (c shr 8) and 0xFF; b += c and 0xFF
                }
                val count = to - from + 1
                pixels[n * lineStep + i * step] = (a / count shl 24) or (r / count shl 16) or (g / count shl 8) or (b / count)
            }
        }
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("BlurTransform$radius".toByteArray())
    }

    override fun equals(other: Any?) = other is BlurTransform && other.radius == radius

    override fun hashCode() = radius + 31
}
