package uibase

import android.widget.TextView
import org.jetbrains.anko.textColorResource as ankoTextColorResource

// The view DSL helpers this package's callers use: Anko's, under the names they call.

var TextView.textColorResource: Int
    get() = ankoTextColorResource
    set(value) { ankoTextColorResource = value }
