package r2

import androidx.appcompat.app.AlertDialog

/** The buttons of a dialog that l2.showDialog shows; its action adds them through the functions here. */
class DialogBuilder(val alert: AlertDialog.Builder)

/** One button that closes the dialog and runs [button]. */
fun DialogBuilder.setup(button: () -> Unit) {
    alert.setPositiveButton(android.R.string.ok) { _, _ -> button() }
}
