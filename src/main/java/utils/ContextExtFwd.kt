/*
 * Gives the utils package local names for the extensions helpers that finish an activity, read a
 * colour resource and check the network. Each one comes as a Context extension and as a static
 * form for Java.
 */
package utils

import android.content.Context
import extensions.*
import extensions.finishActivity as fwdFinishActivity
import extensions.getColor as fwdGetColor
import extensions.isNetworkConnected as fwdIsNetworkConnected

// extensions's helpers (ContextExt.kt) under the names this package's callers import.

fun Context.finishActivity() = this.fwdFinishActivity()

/**
 * The static name is needed because the extension and this function would otherwise share one JVM
 * signature.
 */
@JvmName("finishActivityOf")
fun finishActivity(context: Context) = fwdFinishActivity(context)

/**
 * colorRes is the id of a colour resource, and the colour is resolved by extensions' getColor.
 */
fun Context.getColor(colorRes: Int): Int = this.fwdGetColor(colorRes)

@JvmName("getColorOf")
fun getColor(context: Context, colorRes: Int): Int = fwdGetColor(context, colorRes)

/**
 * What counts as connected is decided by extensions' isNetworkConnected.
 */
fun Context.isNetworkConnected(): Boolean = this.fwdIsNetworkConnected()

@JvmName("isNetworkConnectedOf")
fun isNetworkConnected(context: Context): Boolean = fwdIsNetworkConnected(context)
