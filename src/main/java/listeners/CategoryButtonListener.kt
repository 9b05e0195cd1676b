/*
 * Hears whether categories can be shown now or not.
 */
package listeners

interface CategoryButtonListener {
    fun onCategoriesAvailable()
    fun onCategoriesUnavailable()
}
