package layoutdsl

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import dsl.*
import dsl.isBold as fwdIsBold

// dsl's helpers (ViewSetters.kt) under the names this package's callers import.

var TextView.isBold: Boolean
    get() = this.fwdIsBold
    set(value) { this.fwdIsBold = value }
