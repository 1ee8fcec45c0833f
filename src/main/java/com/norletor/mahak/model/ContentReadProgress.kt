/*
 * Adds a read fraction to Content, shown as a whole percent.
 */
package com.norletor.mahak.model

class ContentReadProgress: Content() {
    var progress: Float = 0f

    /**
     * Truncates toward zero, so 0.456 gives "%45", with the sign before the number.
     */
    val formattedProgress: String
        get() = "%${(progress * 100).toInt()}"
}
