/*
 * Forwards keyboard hiding and coroutine launching to same-named helpers of extensions and
 * app.ui.extensions. Each call goes through an import alias, because an unaliased call would
 * resolve to this package's own function ahead of the star import and call itself.
 */
package utils

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.activity.ComponentActivity
import app.ui.extensions.*
import app.ui.extensions.launchInActivityScope as fwdLaunchInActivityScope
import extensions.*
import extensions.hideKeyboard as fwdHideKeyboard
import extensions.launchInScope as fwdLaunchInScope
import extensions.withMainContext as fwdWithMainContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

// extensions's helpers (CoroutineExt.kt) under the names this package's callers import.

fun Activity.hideKeyboard() = this.fwdHideKeyboard()

fun View.hideKeyboard() = this.fwdHideKeyboard()

fun CoroutineScope.launchInScope(block: suspend CoroutineScope.() -> Unit): Job = this.fwdLaunchInScope(block)

/**
 * The JvmName keeps this from clashing with the extension above, which compiles to the same static
 * JVM signature.
 */
@JvmName("launchInScopeOf")
fun launchInScope(scope: CoroutineScope, block: suspend CoroutineScope.() -> Unit): Job = fwdLaunchInScope(scope, block)

/**
 * The type argument is passed on, so the block's result type reaches the caller.
 */
suspend fun <T> withMainContext(block: suspend CoroutineScope.() -> T): T = fwdWithMainContext<T>(block)

// app.ui.extensions's helpers (CoroutineExt.kt) under the names this package's callers import.

fun ComponentActivity.launchInActivityScope(block: suspend CoroutineScope.() -> Unit): Job = this.fwdLaunchInActivityScope(block)

@JvmName("launchInActivityScopeOf")
fun launchInActivityScope(context: Context, block: suspend CoroutineScope.() -> Unit): Job = fwdLaunchInActivityScope(context, block)
