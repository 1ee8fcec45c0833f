/*
 * Copies the content behind a content Uri into a local file and reports success or failure through
 * a Boolean callback, which is delivered via withMainContext. The copy itself runs on the IO
 * dispatcher. It is tied to the context's lifecycle when the context is a LifecycleOwner and
 * otherwise runs in GlobalScope. getUriForFile separately builds a FileProvider Uri using the
 * configured authority.
 */
package app.helpers

import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.config.AppConfig
import app.logging.Logger
import app.ui.extensions.withMainContext
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object FileExporter {
    @JvmStatic
    fun getUriForFile(context: Context, file: File): Uri = FileProvider.getUriForFile(
            context, AppConfig.fileProviderAuthority, file
    )

    fun copyToFile(context: Context, contentUri: Uri, target: File, callback: (Boolean) -> Unit) {
        // A null stream means nothing can be read, so callback(false) runs at once on the caller's
        // thread and no coroutine is launched.
        val input = context.contentResolver.openInputStream(contentUri) ?: return callback(false)
        val output = try {
            target.outputStream()
        } catch (e: Exception) {
            // No use block owns the input yet, so it is closed here by hand.
            input.close()
            Logger.instance.logError(e)
            return callback(false)
        }
        // A LifecycleOwner's scope cancels the copy when the owner is destroyed. GlobalScope is
        // never cancelled by lifecycle.
        val scope = if (context is LifecycleOwner) {
            context.lifecycleScope
        } else GlobalScope

        scope.launch(Dispatchers.IO) {
            try {
                input.use { i ->
                    output.use { o ->
                        i.copyTo(o)
                        // Success is reported before the streams are closed
                        withMainContext { callback(true) }
                    }
                }
            } catch (t: Throwable) {
                Logger.instance.logError(t)
                withMainContext { callback(false) }
            }
        }
    }
}
