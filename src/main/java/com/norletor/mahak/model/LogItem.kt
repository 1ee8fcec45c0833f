/*
 * Holds one log entry and turns its level letter into a color through ContextCompat, so a Context
 * is needed.
 */
package com.norletor.mahak.model

import android.content.Context
import androidx.core.content.ContextCompat
import app.ui.ColorRes

data class LogItem(
    val id: Long,
    val type: String,
    val from: String,
    val message: String
) {
    /**
     * Delegates to the companion function with this entry's type, keeping one mapping.
     */
    fun getTypeColor(context: Context): Int {
        return getTypeColor(context, type)
    }

    companion object {
        // Maps a log level letter to its display color.
        fun getTypeColor(context: Context, type: String): Int {
            // Exact, case-sensitive match: "d" or an unknown type gets logDefault.
            return when (type) {
                "D" -> ContextCompat.getColor(context, ColorRes.logDebug)
                "I" -> ContextCompat.getColor(context, ColorRes.logInfo)
                "E" -> ContextCompat.getColor(context, ColorRes.logError)
                "W" -> ContextCompat.getColor(context, ColorRes.logWarning)
                else -> ContextCompat.getColor(context, ColorRes.logDefault)
            }
        }
    }
}
