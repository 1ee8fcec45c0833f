package com.norletor.mahak

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull

/** Text dump of what a window shows: the View tree, and inside a Compose view its semantics tree. Each view and node is
 *  printed with its position in the window (plus the window's own [left], [top] on the screen) and its size, in pixels:
 *  `[x,y WxH]`. */
object ScreenDump {
    fun dump(root: View, left: Int = 0, top: Int = 0): String = StringBuilder().also { view(root, 0, it, left, top) }.toString()

    /** All texts on screen (TextViews and Compose Text nodes), in tree order. */
    fun texts(root: View): List<String> =
        dump(root).lines().mapNotNull { Regex("text=\"([^\"]*)\"").find(it)?.groupValues?.get(1) }

    private fun view(v: View, depth: Int, out: StringBuilder, left: Int, top: Int) {
        if (v.visibility != View.VISIBLE) return
        out.append("  ".repeat(depth)).append(v.javaClass.simpleName)
        if (v.id != View.NO_ID) out.append(" id=").append(idName(v))
        val at = IntArray(2).also { v.getLocationInWindow(it) }
        out.append(" [${at[0] + left},${at[1] + top} ${v.width}x${v.height}]")
        if (v is TextView) out.append(" text=\"").append(v.text).append('"')
        if (v is TextView && (v.text.isEmpty() || v is EditText) && v.hint != null) out.append(" hint=\"").append(v.hint).append('"')
        out.append('\n')
        if (v is ViewRootForTest) semantics(v.semanticsOwner.unmergedRootSemanticsNode, depth + 1, out, left, top)
        if (v is ViewGroup) for (i in 0 until v.childCount) view(v.getChildAt(i), depth + 1, out, left, top)
    }

    private fun semantics(n: SemanticsNode, depth: Int, out: StringBuilder, left: Int, top: Int) {
        val c = n.config
        val text = c.getOrNull(SemanticsProperties.Text)?.joinToString(" ") { it.text }
        val tag = c.getOrNull(SemanticsProperties.TestTag)
        val b = n.boundsInWindow
        out.append("  ".repeat(depth)).append("compose#").append(n.id)
        if (tag != null) out.append(" tag=").append(tag)
        out.append(" [${b.left.toInt() + left},${b.top.toInt() + top} ${b.width.toInt()}x${b.height.toInt()}]")
        if (text != null) out.append(" text=\"").append(text).append('"')
        c.getOrNull(SemanticsProperties.EditableText)?.let { out.append(" value=\"").append(it.text).append('"') } // a text field's
        out.append('\n')
        n.children.forEach { semantics(it, depth + 1, out, left, top) }
    }

    private fun idName(v: View): String = try {
        require(v.id ushr 24 != 0) // an id made in code has no package byte and names no resource (looked up, it is logged)
        v.resources.getResourceEntryName(v.id) + "(0x" + Integer.toHexString(v.id) + ")"
    } catch (e: Exception) {
        "0x" + Integer.toHexString(v.id)
    }
}
