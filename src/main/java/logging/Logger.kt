/*
 * Sends log calls of every priority through one Printer: each of its many methods only picks a
 * priority and hands its arguments to print, which joins them and writes one line under the
 * printer's tag. Instance is an open Printer with the default tag, and the companion object
 * extends it, so calls on Logger itself go to that one shared printer.
 */
package logging

import android.util.Log

/**
 * The app's logger. It stands under several names (Logger, AppLogging, AppLogger in logging and other
 * packages); they all forward here. Messages go to android.util.Log; a Throwable is written with its
 * stack trace. The companion is the logger itself; INSTANCE, instance, appLogging ... name the same one.
 */
class Logger {
    open class Printer(private val tag: String = "Mahak") {
        /**
         * Returns a new Printer with the given tag and leaves this one's tag unchanged, so the
         * tagged calls must be made on the result.
         */
        fun tag(tag: String): Printer = Printer(tag)

        private fun print(priority: Int, parts: Array<out Any?>) {
            // Each part is rendered on its own and the parts are joined by single spaces; a null
            // part prints as "null". For example, d("load", 3, null) writes "load 3 null" at
            // DEBUG.
            val text = parts.joinToString(" ") { if (it is Throwable) Log.getStackTraceString(it) else it.toString() }
            Log.println(priority, tag, text)
        }

        fun log(vararg parts: Any?) = print(Log.DEBUG, parts)
        fun d(vararg parts: Any?) = print(Log.DEBUG, parts)
        fun debug(vararg parts: Any?) = print(Log.DEBUG, parts)
        fun logD(vararg parts: Any?) = print(Log.DEBUG, parts)
        fun logDebug(vararg parts: Any?) = print(Log.DEBUG, parts)
        fun twoLog(vararg parts: Any?) = print(Log.DEBUG, parts)
        fun track(vararg parts: Any?) = print(Log.DEBUG, parts)
        fun addExtras(vararg parts: Any?) = print(Log.DEBUG, parts)
        fun v(vararg parts: Any?) = print(Log.VERBOSE, parts)
        /**
         * Logs at INFO, like i.
         */
        fun f(vararg parts: Any?) = print(Log.INFO, parts)
        fun i(vararg parts: Any?) = print(Log.INFO, parts)
        fun info(vararg parts: Any?) = print(Log.INFO, parts)
        fun information(vararg parts: Any?) = print(Log.INFO, parts)
        fun logi(vararg parts: Any?) = print(Log.INFO, parts)
        fun logInfo(vararg parts: Any?) = print(Log.INFO, parts)
        fun warn(vararg parts: Any?) = print(Log.WARN, parts)
        fun logWarning(vararg parts: Any?) = print(Log.WARN, parts)
        fun e(vararg parts: Any?) = print(Log.ERROR, parts)
        fun error(vararg parts: Any?) = print(Log.ERROR, parts)
        fun exception(vararg parts: Any?) = print(Log.ERROR, parts)
        fun logError(vararg parts: Any?) = print(Log.ERROR, parts)
        fun logThrowable(vararg parts: Any?) = print(Log.ERROR, parts)
    }

    open class Instance : Printer()

    companion object : Instance() {
        /**
         * Every field here holds the companion itself, typed as Instance or Printer, so Java
         * callers reach the same printer under each name.
         */
        @JvmField val INSTANCE: Instance = this
        @JvmField val COMPANION: Instance = this
        @JvmField val instance: Printer = this
        @JvmField val appLogging: Printer = this
        @JvmField val appLogger: Printer = this
        @JvmField val sink: Printer = this
        @JvmField val AppLogging: Printer = this
    }
}

typealias AppLogging = Logger
typealias AppLogger = Logger
