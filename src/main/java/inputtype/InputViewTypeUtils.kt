package inputtype

object InputViewTypeUtils {
    /** The click types show an arrow icon that follows the value. */
    fun hasIcon(type: InputViewType?): Boolean = type == InputViewType.CLICK || type == InputViewType.CLICK_NEW

    /** Types whose value is only shown, never typed. */
    fun isDisplayOnly(type: InputViewType?): Boolean = type == InputViewType.TEXT
}
