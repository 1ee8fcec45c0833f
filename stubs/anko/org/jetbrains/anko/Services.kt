// Stand-in for the Anko library (org.jetbrains.anko), written from the app's calls.
@file:JvmName("ServicesKt")
package org.jetbrains.anko

import android.app.DownloadManager
import android.content.ClipboardManager
import android.content.Context
import android.net.ConnectivityManager
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager

val Context.inputMethodManager: InputMethodManager get() = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
val Context.downloadManager: DownloadManager get() = getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
val Context.clipboardManager: ClipboardManager get() = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
val Context.connectivityManager: ConnectivityManager get() = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
val Context.windowManager: WindowManager get() = getSystemService(Context.WINDOW_SERVICE) as WindowManager
