package extensions

import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import app.ui.extensions.*
import app.ui.extensions.UriExtensionsKt
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import kotlin.Result
import kotlin.jvm.internal.Intrinsics

// The helpers of app.ui.extensions.UriExtensionsKt, as the extensions this package's callers import.

fun Uri.copyUriToCacheFile(context: Context): File = UriExtensionsKt.copyUriToCacheFile(this, context)
