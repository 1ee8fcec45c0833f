package app.ui.extensions

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.res.TypedArray
import android.graphics.Bitmap
import android.graphics.Typeface
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.DisplayMetrics
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import app.ui.extensions.*
import app.ui.extensions.ContextExtensionsKt
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream
import kotlin.Result
import kotlin.Unit
import kotlin.coroutines.Continuation
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Intrinsics
import kotlin.reflect.KClass
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

// The helpers of app.ui.extensions.ContextExtensionsKt, as the extensions this package's callers import.

fun Context.saveBitmapAsJpeg(bitmap: Bitmap, str: String, str2: String, function1: (Boolean) -> Unit): Unit = ContextExtensionsKt.saveBitmapAsJpeg(this, bitmap, str, str2, function1)
