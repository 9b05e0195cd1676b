/*
 * Holds named image aspect ratios as float multipliers.
 */
package ratio

object RatioUtils {

    /** Image height to width. */
    enum class AspectRatio(private val ratio: Float) {
        DEFAULT_DESKTOP_FLOAT(0.5f),
        DEFAULT_MOBILE_APPS_FLOAT(0.6f),
        ONE_ONE_FLOAT(1f),
        /**
         * 4:3 gives 0.75, so an image 400 px wide is 300 px high.
         */
        FOUR_THREE_FLOAT(0.75f),
        SIXTEEN_NINE_FLOAT(0.5625f);

        fun value() = ratio
    }
}
