package dialog

import androidx.annotation.StringRes
import r2.DialogBuilder

/** The dialog's OK button; the dialog closes after [action]. */
fun DialogBuilder.okButton(action: () -> Unit) = positiveButton(android.R.string.ok, action)

fun DialogBuilder.positiveButton(@StringRes text: Int, action: () -> Unit) {
    builder.setPositiveButton(text) { _, _ -> action() }
}
