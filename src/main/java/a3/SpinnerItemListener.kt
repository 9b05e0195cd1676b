package a3

interface SpinnerItemListener {
    fun onItemSelected(item: String, pos: Int)
}
