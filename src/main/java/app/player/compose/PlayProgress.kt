/*
 * Playback position snapshot; progressFraction divides position by duration, and fraction simply
 * returns it.
 */
package app.player.compose

data class PlayProgress(
    val mediaId: String?,
    val position: Long,
    val bufferedPosition: Long,
    val duration: Long,
) {
    val progressFraction: Float
        get() = position / duration.toFloat()
    val fraction: Float
        get() = progressFraction
}
