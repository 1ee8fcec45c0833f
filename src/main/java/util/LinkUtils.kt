package util

import android.content.Context
import android.view.View
import extensions.openUrlInBrowser

/** Opens a link tapped inside a document view (the PDF reader's pages) in the browser. */
object LinkUtils {
    fun openLink(context: Context, view: View, uri: String) {
        context.openUrlInBrowser(uri)
    }
}
