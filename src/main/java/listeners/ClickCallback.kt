/*
 * A single-method click callback, so a Kotlin lambda can stand for it.
 */
package listeners

fun interface ClickCallback {
    fun onClick()
}
