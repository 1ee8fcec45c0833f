package config

import android.os.Build

/** What the running device supports, as the work screens ask it. */
object DeviceInfo {
    /** Shared-element activity transitions exist from API 21 on. */
    @JvmStatic
    fun supportsTransitions(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
}
