/*
 * Makes app.ui.extensions' launching, context-switching and view model helpers, and the keyboard
 * hiding of ActivityKt and ViewExtensions, callable from this package. They come both as
 * extensions and, under @JvmName, as plain functions that take the receiver as an argument. No
 * helper adds logic: the forwarded functions decide each launch's scope and dispatcher.
 */
package extensions

import android.app.Activity
import android.view.View
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import app.ui.base.ViewExtensions
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlin.reflect.KClass

// The same helpers as app.ui.extensions, for the callers that import them from here.

fun ViewModel.launchInLifecycleScope(block: suspend CoroutineScope.() -> Unit): Job =
    app.ui.extensions.launchInLifecycleScope(this, block)

/**
 * The Io variants are separate entry points from the plain launches. The dispatcher each one uses
 * is set in app.ui.extensions, not here.
 */
fun ViewModel.launchInLifecycleScopeIo(block: suspend CoroutineScope.() -> Unit): Job =
    app.ui.extensions.launchInLifecycleScopeIo(this, block)

fun CoroutineScope.launchInScope(block: suspend CoroutineScope.() -> Unit): Job = app.ui.extensions.launchInScope(this, block)

@JvmName("launchInScopeOf")
fun launchInScope(scope: CoroutineScope, block: suspend CoroutineScope.() -> Unit): Job = app.ui.extensions.launchInScope(scope, block)

fun CoroutineScope.launchInScopeIo(block: suspend CoroutineScope.() -> Unit): Job = app.ui.extensions.launchInScopeIo(this, block)

@JvmName("launchInScopeIoOf")
fun launchInScopeIo(scope: CoroutineScope, block: suspend CoroutineScope.() -> Unit): Job = app.ui.extensions.launchInScopeIo(scope, block)

/**
 * Returns whatever block returns, so a caller can switch to the main context and still get back a
 * value.
 */
suspend fun <T> withMainContext(block: suspend CoroutineScope.() -> T): T = app.ui.extensions.withMainContext(block)

/**
 * Both forms pass the owner, the KClass and the factory on unchanged; how the view model is
 * created or reused is decided by app.ui.extensions.getViewModel.
 */
fun <VM : ViewModel> ViewModelStoreOwner.getViewModel(viewModelClass: KClass<VM>, factory: ViewModelProvider.Factory): VM =
    app.ui.extensions.getViewModel(this, viewModelClass, factory)

@JvmName("getViewModelOf")
fun <VM : ViewModel> getViewModel(owner: ViewModelStoreOwner, viewModelClass: KClass<VM>, factory: ViewModelProvider.Factory): VM =
    app.ui.extensions.getViewModel(owner, viewModelClass, factory)

/**
 * The Activity form hides the keyboard through ActivityKt, and the View form through
 * ViewExtensions, so the two use different implementations.
 */
fun Activity.hideKeyboard() = ActivityKt.hideKeyboard(this)

fun View.hideKeyboard() = ViewExtensions.hideKeyboard(this)
