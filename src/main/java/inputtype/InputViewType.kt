package inputtype

/** How an input row shows its value: typed in, read only, picked from a list, clicked or checked. */
enum class InputViewType {
    EDIT, TEXT, SPINNER, CLICK, CLICK_NEW, CHECKBOX
}
