package l2

import android.content.Context
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import r2.DialogBuilder

/** Shows [message] in a dialog whose buttons [action] adds. */
fun Context.showDialog(message: String, action: DialogBuilder.() -> Unit): AlertDialog =
    AlertDialog.Builder(this).setMessage(message).also { DialogBuilder(it).action() }.show()

fun Context.showDialog(@StringRes message: Int, action: DialogBuilder.() -> Unit): AlertDialog = showDialog(getString(message), action)
