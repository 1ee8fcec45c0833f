/*
 * Kotlin extensions that launch coroutines, fetch view models and forward network and number
 * helpers. Each extension also has a top-level twin that takes the receiver as its first argument.
 * The launchers differ only in scope (viewModelScope, lifecycleScope or any CoroutineScope) and
 * dispatcher: Default, or IO for the Io names. Each returns the Job, so a caller can cancel it
 * early, and cancelling the owning scope cancels it too.
 */
package app.ui.extensions

import android.content.Context
import androidx.activity.ComponentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.reflect.KClass

// Kotlin entry points (extensions) for the coroutine and view-model helpers of
// LifecycleExtensionsKt and ContextExtensionsKt (the launches as they do: a suspend block can't be
// handed to their Java signatures).

fun ViewModel.launchInLifecycleScope(block: suspend CoroutineScope.() -> Unit): Job =
    viewModelScope.launch(Dispatchers.Default, block = block)

@JvmName("launchInLifecycleScopeOf")
fun launchInLifecycleScope(viewModel: ViewModel, block: suspend CoroutineScope.() -> Unit): Job =
    viewModel.launchInLifecycleScope(block)

/**
 * Same as launchInLifecycleScope, but the block runs on Dispatchers.IO.
 */
fun ViewModel.launchInLifecycleScopeIo(block: suspend CoroutineScope.() -> Unit): Job =
    viewModelScope.launch(Dispatchers.IO, block = block)

@JvmName("launchInLifecycleScopeIoOf")
fun launchInLifecycleScopeIo(viewModel: ViewModel, block: suspend CoroutineScope.() -> Unit): Job =
    viewModel.launchInLifecycleScopeIo(block)

/**
 * Works with any scope. Its cancellation and error handling come from the receiver's Job, not from
 * a lifecycle.
 */
fun CoroutineScope.launchInScope(block: suspend CoroutineScope.() -> Unit): Job =
    launch(Dispatchers.Default, block = block)

@JvmName("launchInScopeOf")
fun launchInScope(scope: CoroutineScope, block: suspend CoroutineScope.() -> Unit): Job =
    scope.launchInScope(block)

/**
 * IO variant of launchInScope, for blocking calls.
 */
fun CoroutineScope.launchInScopeIo(block: suspend CoroutineScope.() -> Unit): Job =
    launch(Dispatchers.IO, block = block)

@JvmName("launchInScopeIoOf")
fun launchInScopeIo(scope: CoroutineScope, block: suspend CoroutineScope.() -> Unit): Job =
    scope.launchInScopeIo(block)

/**
 * Another name for launchInScope: same Default dispatcher, same Job.
 */
fun CoroutineScope.launchInCoroutineScope(block: suspend CoroutineScope.() -> Unit): Job =
    launchInScope(block)

/**
 * The twin goes straight to launchInScope rather than through launchInCoroutineScope, with the
 * same result.
 */
@JvmName("launchInCoroutineScopeOf")
fun launchInCoroutineScope(scope: CoroutineScope, block: suspend CoroutineScope.() -> Unit): Job =
    scope.launchInScope(block)

/** Launches [block] on Dispatchers.Default in the activity's lifecycle scope. */
fun ComponentActivity.launchInActivityScope(block: suspend CoroutineScope.() -> Unit): Job =
    lifecycleScope.launchInScope(block)

/**
 * The context must be a ComponentActivity. An application or service context fails the cast with a
 * ClassCastException before anything launches.
 */
@JvmName("launchInActivityScopeOf")
fun launchInActivityScope(context: Context, block: suspend CoroutineScope.() -> Unit): Job =
    (context as ComponentActivity).launchInActivityScope(block)

/**
 * No top-level twin exists for this IO variant.
 */
fun ComponentActivity.launchInActivityScopeIo(block: suspend CoroutineScope.() -> Unit): Job =
    lifecycleScope.launchInScopeIo(block)

/** Runs [block] on the main dispatcher and gives its result back to the caller's context. */
suspend fun <T> withMainContext(block: suspend CoroutineScope.() -> T): T = withContext(Dispatchers.Main, block)

/**
 * Takes the class as a KClass. The reified getViewModel helpers in ViewModelLookup pass VM::class
 * into it.
 */
fun <VM : ViewModel> ViewModelStoreOwner.getViewModel(viewModelClass: KClass<VM>, factory: ViewModelProvider.Factory): VM =
    ContextExtensionsKt.getViewModel(this, viewModelClass, factory)

@JvmName("getViewModelOf")
fun <VM : ViewModel> getViewModel(owner: ViewModelStoreOwner, viewModelClass: KClass<VM>, factory: ViewModelProvider.Factory): VM =
    ContextExtensionsKt.getViewModel(owner, viewModelClass, factory)

/** Collects this flow while [owner] lives, handing each value to [command] on the main thread. */
fun <T> Flow<T>.observeFlow(owner: LifecycleOwner, command: (T) -> Unit): Job =
    owner.lifecycleScope.launch(Dispatchers.Main) { collect { command(it) } }

/**
 * Collection runs on Main, so command may touch views; the Job ends when the owner's lifecycle
 * scope is cancelled.
 */
@JvmName("observeFlowOf")
fun <T> observeFlow(flow: Flow<T>, owner: LifecycleOwner, command: (T) -> Unit): Job = flow.observeFlow(owner, command)

/**
 * The function, property and twin below are three spellings of one forwarded check.
 */
fun Context.isNetworkConnected(): Boolean = ContextExtensionsKt.isNetworkConnected(this)

/**
 * The getter would otherwise compile to isNetworkConnected(Context), the same signature as the
 * extension function above.
 */
@get:JvmName("isNetworkConnectedProperty")
val Context.isNetworkConnected: Boolean get() = ContextExtensionsKt.isNetworkConnected(this)

@JvmName("isNetworkConnectedOf")
fun isNetworkConnected(context: Context): Boolean = ContextExtensionsKt.isNetworkConnected(context)

fun Context.openUrlInBrowser(url: String) = ContextExtensionsKt.openUrlInBrowser(this, url)

/**
 * Forwards unchanged to NumberFormatExtensionsKt.
 */
fun Int.formatThousands(): String = NumberFormatExtensionsKt.formatThousands(this)

@JvmName("formatThousandsOf")
fun formatThousands(value: Int): String = NumberFormatExtensionsKt.formatThousands(value)

/** Launches [block] in this scope (the sheets' expand/collapse animations). */
fun CoroutineScope.launchInBox(block: suspend CoroutineScope.() -> Unit): Job = launch(block = block)
