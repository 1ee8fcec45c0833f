package utils

import android.content.Context
import androidx.activity.ComponentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import app.ui.extensions.*
import app.ui.extensions.launchInActivityScope as fwdLaunchInActivityScope
import kotlin.reflect.KClass
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// app.ui.extensions's helpers (CoroutineExt.kt) under the names this package's callers import.

fun ComponentActivity.launchInActivityScope(block: suspend CoroutineScope.() -> Unit): Job = this.fwdLaunchInActivityScope(block)

@JvmName("launchInActivityScopeOf")
fun launchInActivityScope(context: Context, block: suspend CoroutineScope.() -> Unit): Job = fwdLaunchInActivityScope(context, block)
