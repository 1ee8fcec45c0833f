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
 *  printed with its position in the window and its size, in pixels: `[x,y WxH]`. */
object ScreenDump {
    fun dump(root: View): String = StringBuilder().also { view(root, 0, it) }.toString()

    /** All texts on screen (TextViews and Compose Text nodes), in tree order. */
    fun texts(root: View): List<String> =
        dump(root).lines().mapNotNull { Regex("text=\"([^\"]*)\"").find(it)?.groupValues?.get(1) }

    private fun view(v: View, depth: Int, out: StringBuilder) {
        if (v.visibility != View.VISIBLE) return
        out.append("  ".repeat(depth)).append(v.javaClass.simpleName)
        if (v.id != View.NO_ID) out.append(" id=").append(idName(v))
        val at = IntArray(2).also { v.getLocationInWindow(it) }
        out.append(" [${at[0]},${at[1]} ${v.width}x${v.height}]")
        if (v is TextView) out.append(" text=\"").append(v.text).append('"')
        if (v is TextView && (v.text.isEmpty() || v is EditText) && v.hint != null) out.append(" hint=\"").append(v.hint).append('"')
        out.append('\n')
        if (v is ViewRootForTest) semantics(v.semanticsOwner.unmergedRootSemanticsNode, depth + 1, out)
        if (v is ViewGroup) for (i in 0 until v.childCount) view(v.getChildAt(i), depth + 1, out)
    }

    private fun semantics(n: SemanticsNode, depth: Int, out: StringBuilder) {
        val c = n.config
        val text = c.getOrNull(SemanticsProperties.Text)?.joinToString(" ") { it.text }
        val tag = c.getOrNull(SemanticsProperties.TestTag)
        val b = n.boundsInWindow
        out.append("  ".repeat(depth)).append("compose#").append(n.id)
        if (tag != null) out.append(" tag=").append(tag)
        out.append(" [${b.left.toInt()},${b.top.toInt()} ${b.width.toInt()}x${b.height.toInt()}]")
        if (text != null) out.append(" text=\"").append(text).append('"')
        out.append('\n')
        n.children.forEach { semantics(it, depth + 1, out) }
    }

    private fun idName(v: View): String = try {
        v.resources.getResourceEntryName(v.id) + "(0x" + Integer.toHexString(v.id) + ")"
    } catch (e: Exception) {
        "0x" + Integer.toHexString(v.id)
    }
}
