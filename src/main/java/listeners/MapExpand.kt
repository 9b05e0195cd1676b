package listeners

interface MapExpand {
    /** Hears that an order's map opens (true) or closes (false). */
    fun interface ExpandListener {
        fun onExpandChanged(isExpand: Boolean)
    }
}
