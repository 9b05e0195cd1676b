package extensions

import android.content.Context
import android.view.View
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import com.NorneNo.NNSakura.R
import dialog.DialogBuilder

/** A dialog with the message and the buttons that [action] adds. */
fun Context.showDialog(@StringRes message: Int, action: DialogBuilder.() -> Unit): AlertDialog =
    showDialog(getString(message), action)

/** A list of the orders to pick one from, the selected one checked; picking closes it. */
fun <T> showOrderSelection(
    anchor: View,
    orders: List<T>,
    selectedOrder: T?,
    formatOrder: (T) -> String,
    callback: (T) -> Unit
): AlertDialog = AlertDialog.Builder(anchor.context)
    .setTitle(R.string.feedback_select_order)
    .setSingleChoiceItems(orders.map(formatOrder).toTypedArray(), orders.indexOf(selectedOrder)) { dialog, which ->
        callback(orders[which])
        dialog.dismiss()
    }
    .show()

/** A dialog with the message and the buttons that [action] adds. */
fun Context.showDialog(message: String, action: DialogBuilder.() -> Unit): AlertDialog =
    AlertDialog.Builder(this).setMessage(message).also { DialogBuilder(it).action() }.show()
