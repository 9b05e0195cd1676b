package extensions

import android.content.Context
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.StyleRes
import androidx.appcompat.app.AlertDialog
import androidx.core.widget.doAfterTextChanged
import com.NorneNo.NNSakura.R

/** Text-field helpers: watchers that [clearWatchers] can take off again, focus, length, pickers. */
@Suppress("UNCHECKED_CAST")
private val TextView.watchers: MutableList<TextWatcher>
    get() = getTag(R.id.text_watchers) as? MutableList<TextWatcher>
        ?: mutableListOf<TextWatcher>().also { setTag(R.id.text_watchers, it) }

/** [action] gets the text after each change; with [distinct] only when it differs from the last one. */
fun TextView.addTextWatcher(distinct: Boolean, action: (String) -> Unit) {
    var last: String? = null
    watchers += doAfterTextChanged {
        val text = it?.toString() ?: ""
        if (!distinct || text != last) {
            last = text
            action(text)
        }
    }
}

/** Like [addTextWatcher], and runs [action] at once for the current text. */
fun TextView.addVisibilityWatcher(action: (String) -> Unit) {
    action(text.toString())
    addTextWatcher(false, action)
}

fun TextView.onTextChange(action: (String) -> Unit) = addTextWatcher(false, action)

fun TextView.clearWatchers() {
    watchers.forEach { removeTextChangedListener(it) }
    watchers.clear()
}

/** Sets the text with the cursor at its end. */
fun EditText.applyText(text: String) {
    setText(text)
    setSelection(text.length)
}

fun TextView.setMaxLength(maxLength: Int) {
    filters = arrayOf(InputFilter.LengthFilter(maxLength))
}

fun TextView.setTextStyle(@StyleRes style: Int) = applyTextAppearance(style)


fun View.setFocusListener(listener: (View, Boolean) -> Unit) {
    onFocusChangeListener = View.OnFocusChangeListener(listener)
}

/** This view and all views under it, the last child's subtree first. */
fun View.descendants(): List<View> {
    val result = ArrayList<View>()
    val stack = ArrayDeque(listOf(this))
    while (stack.isNotEmpty()) {
        val view = stack.removeLast()
        result += view
        if (view is ViewGroup) for (i in 0 until view.childCount) stack.addLast(view.getChildAt(i))
    }
    return result
}

/** A list dialog of [items] with [selected] checked; a tap hands the item to [listener]. */
fun showPicker(view: View, items: List<String>, selected: String, listener: (String) -> Unit) {
    AlertDialog.Builder(view.context)
        .setSingleChoiceItems(items.toTypedArray(), items.indexOf(selected)) { dialog, which ->
            dialog.dismiss()
            listener(items[which])
        }
        .show()
}

fun Context.tintColor(): Int = getThemeColor(R.attr.colorPrimary)
