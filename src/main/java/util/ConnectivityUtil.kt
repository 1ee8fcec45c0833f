/*
 * Reads four Android system services from a Context and casts each one to its manager type.
 */
package util

import android.app.UiModeManager
import android.content.Context
import android.hardware.SensorManager

/** System services the app start reads. */
object ConnectivityUtil {
    /**
     * The cast is non-null, so if the context returns no service the call throws instead of
     * returning null.
     */
    @JvmStatic fun getUiModeManager(context: Context): UiModeManager =
        context.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager
    /**
     * The cast is nullable here, so a context with no sensor service gives null.
     */
    @JvmStatic fun getSensorManager(context: Context): SensorManager? =
        context.getSystemService(Context.SENSOR_SERVICE) as SensorManager?
    @JvmStatic fun getConnectivityManager(context: Context): android.net.ConnectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as android.net.ConnectivityManager
    /**
     * This returns the ClipboardManager of the android.content package.
     */
    @JvmStatic fun clipboard(context: Context): android.content.ClipboardManager =
        context.getSystemService(Context.CLIPBOARD_SERVICE) as android.content.ClipboardManager
}
