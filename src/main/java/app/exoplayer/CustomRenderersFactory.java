/*
 * Supplies ExoPlayer with the renderers AudioDataExoPlayer needs. createRenderers passes the
 * stored forwarder and context to AudioDataExoPlayer.createAudioRenderers, which returns one audio
 * renderer that feeds decoded audio into the forwarder.
 */
package app.exoplayer;

import android.content.Context;
import android.os.Handler;

import androidx.media3.exoplayer.Renderer;
import androidx.media3.exoplayer.RenderersFactory;
import androidx.media3.exoplayer.audio.AudioRendererEventListener;
import androidx.media3.exoplayer.metadata.MetadataOutput;
import androidx.media3.exoplayer.text.TextOutput;
import androidx.media3.exoplayer.video.VideoRendererEventListener;

public final class CustomRenderersFactory implements RenderersFactory {
    public final AudioDataExoPlayer.AudioBufferForwarder bufferListener;
    public final Context context;

    public CustomRenderersFactory(AudioDataExoPlayer.AudioBufferForwarder bufferListener, Context context) {
        this.bufferListener = bufferListener;
        this.context = context;
    }

    /**
     * ExoPlayer provides the handler and listeners; the video, text and metadata ones are accepted
     * but get no renderer.
     */
    @Override
    public final Renderer[] createRenderers(Handler handler, VideoRendererEventListener videoRendererEventListener, AudioRendererEventListener audioRendererEventListener, TextOutput textOutput, MetadataOutput metadataOutput) {
        return AudioDataExoPlayer.createAudioRenderers(bufferListener, context, handler, videoRendererEventListener, audioRendererEventListener, textOutput, metadataOutput);
    }
}
