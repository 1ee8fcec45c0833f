/*
 * Subclasses ForwardingExoPlayer, passing the ExoPlayer.Builder straight through without adding
 * behaviour.
 */
package answers.viewmodel

import androidx.media3.exoplayer.ExoPlayer
import app.exoplayer.ForwardingExoPlayer

class PlayerBuilderWrapperA(builder: ExoPlayer.Builder) : ForwardingExoPlayer(builder)
