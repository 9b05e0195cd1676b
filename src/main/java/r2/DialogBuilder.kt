package r2

import androidx.appcompat.app.AlertDialog

/** The buttons of a dialog that l2.showDialog shows; the dialog closes after a button's action. */
class DialogBuilder(val builder: AlertDialog.Builder)

fun DialogBuilder.addButton(action: () -> Unit) {
    builder.setPositiveButton(android.R.string.ok) { _, _ -> action() }
}

fun DialogBuilder.addCancelButton(action: () -> Unit) {
    builder.setNegativeButton(android.R.string.cancel) { _, _ -> action() }
}
