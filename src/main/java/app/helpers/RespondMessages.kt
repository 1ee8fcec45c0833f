package app.helpers

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.norletor.mahak.model.Respond

/**
 * Shows the server's message of this reply in an alert, its errors one per line below it; a reply
 * without a message shows nothing. (Kotlin callers' form of RespondDialogKt.showRespondMessage.)
 */
fun Respond<*>.showRespondMessage(context: Context) {
    val title = message ?: return
    AlertDialog.Builder(context)
        .setTitle(title)
        .setMessage(errors?.joinToString("\n") ?: "")
        .setPositiveButton(android.R.string.ok, null)
        .show()
}
