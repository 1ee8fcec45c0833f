// Host-side (src/test, the start command only): what a phone gives the app that Robolectric's defaults do not. Its
// windows are in touch mode, and the app runs at the target SDK it is built for (pom property app.targetSdk, handed
// to aapt; Robolectric reads the manifest, which names none, and gives an older one). Together they decide, for one,
// where a cleared focus goes: on the phone to no view, under the older rules to the first focusable view.
package com.norletor.mahak.launcher

import android.content.Context
import androidx.test.platform.app.InstrumentationRegistry

internal object Phone {
    fun setUp(context: Context) {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true)
        System.getProperty("app.targetSdk")?.toIntOrNull()?.let { context.applicationInfo.targetSdkVersion = it }
    }
}
