package helpers

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlin.reflect.KClass

// The view-model task helpers as the callers importing them from here name them; the work is done
// by app.ui.extensions.

fun <VM : ViewModel> ViewModelStoreOwner.getViewModel(viewModelClass: KClass<VM>, factory: ViewModelProvider.Factory): VM =
    app.ui.extensions.getViewModel(this, viewModelClass, factory)

fun Context.isNetworkAvailable(): Boolean = app.ui.extensions.isNetworkConnected(this)

/** Launches [block] on Dispatchers.Default in the view model's scope. */
fun ViewModel.launchTask(block: suspend CoroutineScope.() -> Unit): Job =
    app.ui.extensions.launchInLifecycleScope(this, block)

/** Launches [block] on Dispatchers.IO in the view model's scope. */
fun ViewModel.launchBackgroundTask(block: suspend CoroutineScope.() -> Unit): Job =
    app.ui.extensions.launchInLifecycleScopeIo(this, block)

/** Runs [block] on the main thread and returns its result. */
suspend fun <T> onMainThread(block: suspend CoroutineScope.() -> T): T = app.ui.extensions.withMainContext(block)
