package sharing

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent

/** Shares plain text through the system chooser (written from its callers). */
object ShareUtils {

    /** Returns false when no app can take the text. */
    @JvmStatic
    @JvmOverloads
    fun shareText(context: Context, text: String, subject: String = "", title: String = ""): Boolean {
        val send = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, text)
            if (subject.isNotEmpty()) putExtra(Intent.EXTRA_SUBJECT, subject)
        }
        val chooser = Intent.createChooser(send, title.ifEmpty { null })
        if (context !is android.app.Activity) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return try {
            context.startActivity(chooser)
            true
        } catch (e: ActivityNotFoundException) {
            false
        }
    }
}
