package extensions

import android.content.Context
import android.content.Intent
import android.net.Uri

/** Opens the link in an app that shows it; with [newTask], in a task of its own. */
fun Context.openLink(link: String, newTask: Boolean) {
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
    if (newTask) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    startActivity(intent)
}

/** A new mail to [email] in the user's mail app. */
fun Context.sendEmail(email: String, subject: String, text: String) {
    startActivity(
        Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$email"))
            .putExtra(Intent.EXTRA_SUBJECT, subject)
            .putExtra(Intent.EXTRA_TEXT, text)
    )
}
