/*
 * Wraps an ExoPlayer so that the decoded audio of the current media item is captured while it
 * plays. The Context constructors build the player with CustomRenderersFactory. Its single audio
 * renderer routes PCM through a TeeAudioProcessor into an AudioBufferForwarder, which copies each
 * buffer and posts it to the main thread. There, the listener registered by the private
 * constructor appends the bytes to a per-mediaId array and passes the whole array so far to every
 * AudioDataListener. Calling prepare first stops the player held by SharedPlayer.
 */
package app.exoplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.Renderer;
import androidx.media3.exoplayer.audio.AudioCapabilities;
import androidx.media3.exoplayer.audio.AudioRendererEventListener;
import androidx.media3.exoplayer.audio.MediaCodecAudioRenderer;
import androidx.media3.exoplayer.audio.TeeAudioProcessor;
import androidx.media3.exoplayer.mediacodec.MediaCodecSelector;
import androidx.media3.exoplayer.metadata.MetadataOutput;
import androidx.media3.exoplayer.text.TextOutput;
import androidx.media3.exoplayer.video.VideoRendererEventListener;

import logging.Logger;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class AudioDataExoPlayer extends ForwardingExoPlayer {

    public interface AudioDataListener {
        void onAudioData(MediaItem mediaItem, byte[] data);
    }

    public static final int MAX_BUFFER_MULTIPLIER = 8;

    private final List<AudioDataListener> audioDataListeners;
    /**
     * Keyed by MediaItem.mediaId, so items that share a mediaId append into one array. Only the
     * private constructor's buffer listener writes here, so players built from a Builder or
     * Function1 leave it empty.
     */
    private final Map<String, byte[]> audioDataByMediaId;

    /**
     * Null-checks the builder inside the argument to super, since a check in the constructor body
     * could only run after the superclass constructor.
     */
    private static final ExoPlayer.Builder requireBuilder(ExoPlayer.Builder builder) {
        Intrinsics.checkNotNullParameter(builder, "builder");
        return builder;
    }

    // Copies each audio buffer and hands it to the listeners on the main thread.
    static final class AudioBufferForwarder implements TeeAudioProcessor.AudioBufferSink {
        private final Handler mainHandler;
        private final ArrayList<BufferListener> listeners;

        public interface BufferListener {
            void onAudioBytes(byte[] bytes);
        }

        public AudioBufferForwarder() {
            mainHandler = new Handler(Looper.getMainLooper());
            listeners = new ArrayList<>();
        }

        /**
         * Runs on the main looper through the post in handleBuffer, so listeners are called on the
         * main thread in the order they were added.
         */
        private static final void dispatchToListeners(AudioBufferForwarder forwarder, byte[] bytes) {
            Iterator<BufferListener> it = forwarder.listeners.iterator();
            while (it.hasNext()) {
                ((BufferListener) it.next()).onAudioBytes(bytes);
            }
        }

        @Override
        public void handleBuffer(ByteBuffer buffer) {
            Intrinsics.checkNotNullParameter(buffer, "buffer");
            Logger.INSTANCE.debug("handle buffer. remaining:" + buffer.remaining() + ", capacity:" + buffer.capacity());
            try {
                // The array is sized to the bytes between position and limit, and get advances the
                // buffer's position by that much. The posted task captures this copy, so listeners
                // never touch the ByteBuffer after this call returns.
                byte[] bytes = new byte[buffer.remaining()];
                buffer.get(bytes);
                mainHandler.post(() -> dispatchToListeners(AudioBufferForwarder.this, bytes));
            } catch (Exception e) {
                Logger.INSTANCE.error(e);
            }
        }

        /**
         * Format changes reported here are ignored. The bytes passed on carry no sample rate,
         * channel count or encoding, and the accumulated arrays are not cleared.
         */
        @Override
        public void flush(int sampleRateHz, int channelCount, int encoding) {
        }

        public final void addListener(BufferListener bufferListener) {
            Intrinsics.checkNotNullParameter(bufferListener, "listener");
            if (!listeners.contains(bufferListener)) {
                listeners.add(bufferListener);
            }
        }
    }

    // Default-arguments constructor: bit 2 of the mask selects the default for pauseAtEnd.
    public AudioDataExoPlayer(Context context, boolean pauseAtEnd, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        this(context, (mask & 2) != 0 ? true : pauseAtEnd);
    }

    public AudioDataExoPlayer(Context context, Function1 builder) {
        this(createBuilder(context, builder));
    }

    /**
     * Hands a fresh ExoPlayer.Builder to the Kotlin function for the caller to configure; the
     * function's return value is ignored and no audio capture is wired in.
     */
    private static final ExoPlayer.Builder createBuilder(Context context, Function1 builder) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(builder, "builder");
        ExoPlayer.Builder exoPlayerBuilder = new ExoPlayer.Builder(context);
        builder.invoke(exoPlayerBuilder);
        return exoPlayerBuilder;
    }

    private static final Renderer[] buildAudioRenderers(AudioBufferForwarder bufferListener, Context context, Handler eventHandler, VideoRendererEventListener videoRendererEventListener, AudioRendererEventListener audioRendererEventListener, TextOutput textOutput, MetadataOutput metadataOutput) {
        Intrinsics.checkNotNullParameter(eventHandler, "eventHandler");
        // These three are only null-checked: no video, text or metadata renderer is built.
        Intrinsics.checkNotNullParameter(videoRendererEventListener, "<unused var>");
        Intrinsics.checkNotNullParameter(audioRendererEventListener, "audioRendererEventListener");
        Intrinsics.checkNotNullParameter(textOutput, "<unused var>");
        Intrinsics.checkNotNullParameter(metadataOutput, "<unused var>");

        // The tee goes in as an audio processor of the renderer's default audio sink, so each
        // chunk of decoded PCM reaches bufferListener.handleBuffer as it passes through. The
        // returned array holds only this one renderer.
        TeeAudioProcessor audioSink = new TeeAudioProcessor(bufferListener);
        return new MediaCodecAudioRenderer[] {
                new MediaCodecAudioRenderer(context, MediaCodecSelector.DEFAULT, eventHandler, audioRendererEventListener, AudioCapabilities.getCapabilities(context), audioSink)
        };
    }

    /**
     * Public so CustomRenderersFactory can reach the private builder; ExoPlayer calls it through
     * that factory when the player is built.
     */
    public static Renderer[] createAudioRenderers(
            AudioBufferForwarder bufferListener,
            Context context,
            Handler eventHandler,
            VideoRendererEventListener videoRendererEventListener,
            AudioRendererEventListener audioRendererEventListener,
            TextOutput textOutput,
            MetadataOutput metadataOutput
    )
    {
        return buildAudioRenderers(bufferListener, context, eventHandler, videoRendererEventListener, audioRendererEventListener, textOutput, metadataOutput);
    }

    /**
     * With pauseAtEnd true, the player pauses at the end of each item instead of moving on to the
     * next.
     */
    private static final ExoPlayer.Builder createBufferedBuilder(Context context, boolean pauseAtEnd, AudioBufferForwarder bufferListener) {
        ExoPlayer.Builder builder = new ExoPlayer.Builder(context)
                .setRenderersFactory(new CustomRenderersFactory(bufferListener, context))
                .setPauseAtEndOfMediaItems(pauseAtEnd);
        Intrinsics.checkNotNullExpressionValue(builder, "setPauseAtEndOfMediaItems(...)");
        return builder;
    }

    public AudioDataExoPlayer(ExoPlayer.Builder builder) {
        super(requireBuilder(builder));
        audioDataListeners = new ArrayList<>();
        audioDataByMediaId = new HashMap<>();
    }

    /**
     * The forwarder arrives as a parameter because this(...) must come first and cannot share a
     * local. The same object goes to the renderers factory and, once super returns, gets this
     * listener.
     */
    private AudioDataExoPlayer(Context context, boolean pauseAtEnd, AudioBufferForwarder bufferListener) {
        this(createBufferedBuilder(context, pauseAtEnd, bufferListener));
        bufferListener.addListener(new AudioBufferForwarder.BufferListener() {
            @Override
            public void onAudioBytes(byte[] data) {
                Intrinsics.checkNotNullParameter(data, "data");
                // Read when the posted chunk runs on the main thread; with no current item the
                // chunk is discarded.
                MediaItem mediaItem = getCurrentMediaItem();
                if (mediaItem != null) {
                    byte[] existingData = (byte[]) audioDataByMediaId.get(mediaItem.mediaId);
                    // ArraysKt.plus returns a new array with the old bytes followed by the new
                    // ones. For example, 8192 stored bytes plus a 4096-byte chunk give a
                    // 12288-byte array that replaces the entry. Each listener gets this whole
                    // array, not only the new chunk.
                    byte[] accumulated = (existingData == null) ? data : ArraysKt.plus((byte[]) existingData, data);
                    audioDataByMediaId.put(mediaItem.mediaId, accumulated);
                    Iterator iterator = audioDataListeners.iterator();
                    while (iterator.hasNext()) {
                        ((AudioDataListener) iterator.next()).onAudioData(mediaItem, accumulated);
                    }
                }
            }
        });
    }

    public AudioDataExoPlayer(Context context) {
        this(context, true);
    }

    public AudioDataExoPlayer(Context context, boolean pauseAtEnd) {
        this(context, pauseAtEnd, new AudioBufferForwarder());
    }

    /** Plays the media at url from its start (the epub reader's audio links). */
    public final void playUrl(String url) {
        // setMediaItem replaces the current playlist. The prepare called here is the override
        // below, so the shared player is stopped first; playback starts only if playWhenReady is
        // already set.
        setMediaItem(MediaItem.fromUri(url));
        prepare();
    }

    /** Drops the media that has ended, so the next link starts afresh. */
    public final void reset() {
        // Captured audio in audioDataByMediaId is kept; only the playlist is cleared.
        stop();
        clearMediaItems();
    }

    public final void addAudioDataListener(AudioDataListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        if (!audioDataListeners.contains(listener)) {
            audioDataListeners.add(listener);
        }
    }

    public final byte[] getAudioData(MediaItem mediaItem) {
        Intrinsics.checkNotNullParameter(mediaItem, "mediaItem");
        // Returns the map's own array rather than a copy, or null when nothing has been captured
        // for that mediaId.
        return audioDataByMediaId.get(mediaItem.mediaId);
    }

    public final void removeAudioDataListener(AudioDataListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        audioDataListeners.remove(listener);
    }

    @Override
    public void prepare() {
        // The SharedPlayer instance is stopped before this one prepares, so the two do not play at
        // once.
        SharedPlayer.Companion.getInstance().stop();
        super.prepare();
    }

    @Override
    public void release() {
        // Failures while releasing are swallowed.
        try {
            super.release();
        } catch (Throwable th) {
        }
    }
}
