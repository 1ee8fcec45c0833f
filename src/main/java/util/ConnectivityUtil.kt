package util

import android.app.UiModeManager
import android.content.Context

/** System services the app start reads. */
object ConnectivityUtil {
    @JvmStatic fun getUiModeManager(context: Context): UiModeManager =
        context.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager
}
