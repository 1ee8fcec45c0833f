package anko.custom

import android.content.Context
import android.view.View
import android.view.ViewManager
import org.jetbrains.anko.ankoView as ankoAnkoView

// The view DSL helpers this package's callers use: Anko's, under the names they call.

inline fun <T : View> ViewManager.ankoView(factory: (Context) -> T, theme: Int = 0, init: T.() -> Unit = {}): T =
    ankoAnkoView(factory, theme, init)
inline fun <T : View> Context.ankoView(factory: (Context) -> T, theme: Int = 0, init: T.() -> Unit = {}): T =
    ankoAnkoView(factory, theme, init)
