/*
 * A single-method callback handing back a result of any type.
 */
package navigation

fun interface ResultListener {
    fun onResult(value: Any)
}
