package com.norneno.data.dto.foods

/**
 * An item the customer can take several of.
 */
open class BaseFoodItem {

    var count: Int = 0
        private set

    fun setItemCount(count: Int) {
        this.count = count
    }

    open fun decCount() {
        if (count > 0) count--
    }

    fun clearCount() {
        count = 0
    }
}
