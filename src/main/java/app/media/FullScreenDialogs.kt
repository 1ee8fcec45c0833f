package app.media

import android.content.Context
import com.norletor.mahak.view.reader.video.FullScreenPlayerDialog

/** Shows [FullScreenPlayerDialog], set up by [init] (its media, and what closing it does). */
fun Context.playInFullScreenDialog(init: FullScreenPlayerDialog.DialogConfig.() -> Unit) {
    FullScreenPlayerDialog(this, init).show()
}
