package extensions

import android.content.Context
import android.net.Uri
import app.ui.extensions.*
import app.ui.extensions.UriExtensionsKt
import java.io.File

// The helpers of app.ui.extensions.UriExtensionsKt, as the extensions this package's callers import.

fun Uri.copyUriToCacheFile(context: Context): File? = UriExtensionsKt.copyUriToCacheFile(this, context)
