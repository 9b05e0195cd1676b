package inputs

/** Something that shows that work is going on; each implementer answers the calls it has. */
interface ProgressIndicator {
    fun show() {}
    fun hide() {}
    fun showLoading() {}
    fun hideLoading() {}
    fun showSelectOrderProgress() {}
    fun hideSelectOrderProgress() {}
    fun showProgress() {}
    fun hideProgress() {}
}
