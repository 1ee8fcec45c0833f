package common

import android.content.pm.ApplicationInfo
import app.data.NetworkMonitor

/** Whether this install is a debuggable build, read from the running application's flags. */
object DebugFlags {
    @JvmStatic
    fun isEnabled(): Boolean = (NetworkMonitor.application.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
}
