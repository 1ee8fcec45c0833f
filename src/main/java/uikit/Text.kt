package uikit

import android.widget.FrameLayout
import androidx.core.text.BidiFormatter
import app.ui.base.BaseAnkoView
import extensions.addToFrameLayout

/** Whether [text] reads right to left (its first strong character decides). */
fun isRtlText(text: String?): Boolean = text != null && BidiFormatter.getInstance().isRtl(text)

fun <T : BaseAnkoView> FrameLayout.includeFrameUI(ui: T, params: FrameLayout.LayoutParams.() -> Unit = {}): T = addToFrameLayout(ui, params)
