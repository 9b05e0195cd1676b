package l2

import android.content.Context
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import r2.DialogBuilder

/** A dialog with the message and the buttons that [action] adds. */
fun Context.showDialog(@StringRes message: Int, action: DialogBuilder.() -> Unit): AlertDialog =
    showDialog(getString(message), action)

fun Context.showDialog(message: String, action: DialogBuilder.() -> Unit): AlertDialog =
    AlertDialog.Builder(this).setMessage(message).also { DialogBuilder(it).action() }.show()
