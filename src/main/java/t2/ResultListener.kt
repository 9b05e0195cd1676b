package t2

fun interface ResultListener {
    fun onResult(value: Any)
}
