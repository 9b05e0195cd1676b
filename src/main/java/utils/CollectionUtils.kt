/*
 * Tells whether a collection holds any element; null counts as empty.
 */
package utils

object CollectionUtils {

    fun hasItems(items: Collection<*>?): Boolean = !items.isNullOrEmpty()
}
