package dialog

import androidx.annotation.StringRes
import dialog.DialogBuilder

/** A button that closes the dialog and runs [action]; "OK" unless [text] names another. */
fun DialogBuilder.positiveButton(@StringRes text: Int = android.R.string.ok, action: () -> Unit) {
    builder.setPositiveButton(text) { _, _ -> action() }
}

/** The dialog's OK button; the dialog closes after [action]. */
fun DialogBuilder.okButton(action: () -> Unit) = positiveButton(android.R.string.ok, action)
