package dialog

import androidx.appcompat.app.AlertDialog
import dialog.positiveButton

/** The buttons of a dialog that extensions.showDialog shows; the dialog closes after a button's action. */
class DialogBuilder(val builder: AlertDialog.Builder)

fun DialogBuilder.addButton(action: () -> Unit) = positiveButton(action = action)

fun DialogBuilder.addCancelButton(action: () -> Unit) {
    builder.setNegativeButton(android.R.string.cancel) { _, _ -> action() }
}

/** One button that closes the dialog and runs [button]. */
fun DialogBuilder.setup(button: () -> Unit) = addButton(button)
