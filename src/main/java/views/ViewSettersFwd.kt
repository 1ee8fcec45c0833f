package views

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import dsl.*
import dsl.setTextRes as fwdSetTextRes

// dsl's helpers (ViewSetters.kt) under the names this package's callers import.

fun TextView.setTextRes(textRes: Int) = this.fwdSetTextRes(textRes)
