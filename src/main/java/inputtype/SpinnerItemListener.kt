/*
 * Hears a spinner selection: the chosen item's text and position.
 */
package inputtype

interface SpinnerItemListener {
    fun onItemSelected(item: String, pos: Int)
}
