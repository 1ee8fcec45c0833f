/*
 * Plays media through a wrapped ExoPlayer. It can route every item through an HlsMediaSource
 * backed by an AesDataSource factory, and it can carry the playback speed over through
 * PlayerPrefs. The three convenience constructors build an ExoPlayer.Builder and funnel into the
 * builder constructor, which stores restoreSpeed and registers one inner PlayerListener as an
 * analytics listener. That listener feeds back into the player: timeline changes refresh the
 * cached playlist and log its tags and variants, a behind-live-window error makes the player seek
 * to its default position and prepare again, and speed changes are written to PlayerPrefs.
 * initSpeed reads that store, and the constructors never call it, so applying the saved speed
 * takes an explicit call after construction.
 */
package app.exoplayer;

import androidx.media3.common.AudioAttributes;
import androidx.media3.common.DeviceInfo;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.Metadata;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Player;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.common.Tracks;
import androidx.media3.common.VideoSize;
import androidx.media3.common.text.CueGroup;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.exoplayer.DecoderCounters;
import androidx.media3.exoplayer.DecoderReuseEvaluation;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.audio.AudioSink;
import androidx.media3.exoplayer.source.LoadEventInfo;
import androidx.media3.exoplayer.source.MediaLoadData;

import kotlin.Lazy;
import kotlin.LazyKt;

import android.content.Context;

import androidx.media3.common.Format;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.hls.HlsManifest;
import androidx.media3.exoplayer.hls.HlsMediaSource;

import app.player.PlayerPrefs;

import kotlin.jvm.internal.Intrinsics;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import logging.Logger;

/**
 * Wraps an ExoPlayer built from the given builder. When restoreSpeed is set, it applies the saved
 * speed in initSpeed and saves every later speed change, so the speed carries over between
 * instances.
 */
public final class HlsSpeedPlayer extends ForwardingExoPlayer {
    public static final int DEFAULT_MODE = 8;
    /**
     * Lazy holder for the single PlayerListener, which getListener casts back out. The constructor
     * forces the value straight away, so the listener is in practice built during construction
     * rather than on first use.
     */
    private final Lazy listener;
    /**
     * onTimelineChanged writes this only with a non-null HlsManifest, but the public setter
     * accepts any value, null included.
     */
    private HlsManifest playlist;
    /**
     * Final and set once in the builder constructor. It gates both the read in initSpeed and the
     * write in onPlaybackParametersChanged, so with false the stored speed is neither applied nor
     * changed.
     */
    private final boolean restoreSpeed;
    /**
     * The Companion constructor is private, so this field is the only instance through which
     * buildMediaFactory and isBehindLiveWindow are reached.
     */
    public static final Companion companion = new Companion();

    /**
     * Uses the builder's default media source factory. Every public constructor enables
     * pause-at-end-of-media-items, so playback stops after each item instead of moving on to the
     * next one.
     */
    public HlsSpeedPlayer(Context context, boolean restoreSpeed) {
        this(restoreSpeed, new ExoPlayer.Builder(context).setPauseAtEndOfMediaItems(true));
    }

    /**
     * Every item is played through an HlsMediaSource built on the given data source factory.
     */
    public HlsSpeedPlayer(Context context, AesDataSource.AesDataSourceFactory mediaFactory, boolean restoreSpeed) {
        // HlsMediaSource.Factory turns every MediaItem set on this player into an HLS source,
        // whatever its URI, and all its playlist and segment requests go through mediaFactory.
        this(restoreSpeed, new ExoPlayer.Builder(context).setMediaSourceFactory(new HlsMediaSource.Factory(mediaFactory)).setPauseAtEndOfMediaItems(true));
    }

    /**
     * Builds the AES data source factory from key, iv and header, then uses the HLS constructor
     * above.
     */
    public HlsSpeedPlayer(Context context, byte[] key, String iv, Map header, boolean restoreSpeed) {
        // Arguments to this(...) are evaluated first, so the companion builds the factory before
        // the delegated constructor runs.
        this(context, companion.buildMediaFactory(key, iv, header), restoreSpeed);
    }

    /**
     * Holds the last HLS manifest seen. It stays null until a timeline change brings one.
     */
    public final HlsManifest getPlaylist() {
        return this.playlist;
    }

    /**
     * Callers can replace or clear the cached playlist here, but a later timeline change that
     * brings an HLS manifest overwrites whatever was set.
     */
    public final void setPlaylist(HlsManifest playlist) {
        this.playlist = playlist;
    }

    /**
     * super runs first, so the saved speed replaces whatever speed the base class sets.
     */
    public void initSpeed() {
        // With restoreSpeed false this method does nothing and leaves the speed the builder
        // produced.
        if (this.restoreSpeed) {
            // The value comes from the shared PlayerPrefs singleton, which decides what is
            // returned when nothing was saved.
            final float playbackSpeed = PlayerPrefs.INSTANCE.getPlaybackSpeed();
            Logger.appLogging.log("initing player speed with saved speed:" + playbackSpeed);
            // Exact float comparison. If the current value already equals the saved speed, no set
            // is made. Restoring a speed also never writes it back, because
            // onPlaybackParametersChanged skips values equal to the stored one.
            if (getPlaybackParameters().speed == playbackSpeed) {
                return;
            }
            // withSpeed keeps the current pitch and replaces only the speed. Example: saved 1.25
            // and current 1.0 give parameters with speed 1.25 and the old pitch. The resulting
            // onPlaybackParametersChanged then sees 1.25 equal to the stored value and returns
            // before writing.
            setPlaybackParameters(getPlaybackParameters().withSpeed(playbackSpeed));
        }
    }

    /**
     * All public constructors end here. restoreSpeed is assigned before the listener is added, so
     * onPlaybackParametersChanged and initSpeed always read the final value.
     */
    public HlsSpeedPlayer(boolean restoreSpeed, ExoPlayer.Builder builder) {
        // Java requires this call to come first, so everything below runs on an already
        // constructed base.
        super(builder);
        Intrinsics.checkNotNullParameter(builder, "builder");
        this.restoreSpeed = restoreSpeed;
        // One PlayerListener per player, registered once here and never removed.
        this.listener = LazyKt.lazy(() -> new PlayerListener());
        // getListener forces the lazy value here, so the listener is attached before the
        // constructor returns and receives every event the player reports afterwards.
        addAnalyticsListener(getListener());
    }

    /**
     * The cast always matches, since the lazy initializer in the constructor only ever returns a
     * PlayerListener.
     */
    private final PlayerListener getListener() {
        return (PlayerListener) this.listener.getValue();
    }

    /**
     * Static holder for building the data source factory and classifying errors, reached through
     * the static companion field.
     */
    public static final class Companion {
        private Companion() {
        }

        /**
         * The header map goes to setDefaultRequestProperties and key and iv go to the factory
         * unchanged. Nothing is checked here.
         */
        private final AesDataSource.AesDataSourceFactory buildMediaFactory(byte[] key, String iv, Map header) {
            // Each call creates a new DefaultHttpDataSource.Factory, so players built with
            // different header maps do not share request properties.
            return new AesDataSource.AesDataSourceFactory(new DefaultHttpDataSource.Factory().setDefaultRequestProperties(header), key, iv);
        }

        /**
         * The result depends only on the error's errorCode equalling ERROR_CODE_BEHIND_LIVE_WINDOW.
         */
        public final boolean isBehindLiveWindow(PlaybackException e) {
            Intrinsics.checkNotNullParameter(e, "e");
            // onPlayerError uses this to choose its recovery path. Every other error code yields
            // false, and the error is left as it stands.
            return e.errorCode == PlaybackException.ERROR_CODE_BEHIND_LIVE_WINDOW;
        }
    }

    /**
     * Only onTimelineChanged, onVideoInputFormatChanged, onPlayerError and
     * onPlaybackParametersChanged have behaviour of their own. Every other override passes its
     * arguments unchanged to the matching AnalyticsListener default method, together with this
     * listener.
     */
    private final class PlayerListener implements AnalyticsListener {
        public PlayerListener() {
        }

        @Override
        public void onLoadCompleted(AnalyticsListener.EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
            AnalyticsListener.super.onLoadCompleted(eventTime, loadEventInfo, mediaLoadData);
        }

        @Override
        public void onVideoDisabled(AnalyticsListener.EventTime eventTime, DecoderCounters decoderCounters) {
            AnalyticsListener.super.onVideoDisabled(eventTime, decoderCounters);
        }

        @Override
        public void onVideoSizeChanged(AnalyticsListener.EventTime eventTime, int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
            // This older overload and the VideoSize overload further down both forward, so size
            // events end in the interface defaults whichever form the player dispatches.
            AnalyticsListener.super.onVideoSizeChanged(eventTime, width, height, unappliedRotationDegrees, pixelWidthHeightRatio);
        }

        @Override
        public void onAudioTrackInitialized(AnalyticsListener.EventTime eventTime, AudioSink.AudioTrackConfig audioTrackConfig) {
            AnalyticsListener.super.onAudioTrackInitialized(eventTime, audioTrackConfig);
        }

        @Override
        public void onMediaItemTransition(AnalyticsListener.EventTime eventTime, MediaItem mediaItem, int reason) {
            AnalyticsListener.super.onMediaItemTransition(eventTime, mediaItem, reason);
        }

        @Override
        public void onLoadStarted(AnalyticsListener.EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
            AnalyticsListener.super.onLoadStarted(eventTime, loadEventInfo, mediaLoadData);
        }

        @Override
        public void onMetadata(AnalyticsListener.EventTime eventTime, Metadata metadata) {
            AnalyticsListener.super.onMetadata(eventTime, metadata);
        }

        @Override
        public void onSeekBackIncrementChanged(AnalyticsListener.EventTime eventTime, long seekBackIncrementMs) {
            AnalyticsListener.super.onSeekBackIncrementChanged(eventTime, seekBackIncrementMs);
        }

        @Override
        public void onCues(AnalyticsListener.EventTime eventTime, CueGroup cueGroup) {
            AnalyticsListener.super.onCues(eventTime, cueGroup);
        }

        @Override
        public void onPlaylistMetadataChanged(AnalyticsListener.EventTime eventTime, MediaMetadata mediaMetadata) {
            AnalyticsListener.super.onPlaylistMetadataChanged(eventTime, mediaMetadata);
        }

        @Override
        public void onDeviceInfoChanged(AnalyticsListener.EventTime eventTime, DeviceInfo deviceInfo) {
            AnalyticsListener.super.onDeviceInfoChanged(eventTime, deviceInfo);
        }

        @Override
        public void onCues(AnalyticsListener.EventTime eventTime, List list) {
            // This second onCues overload takes a raw List of cues. It and the CueGroup version
            // both forward unchanged.
            AnalyticsListener.super.onCues(eventTime, list);
        }

        /**
         * Called on a timeline change. The cached playlist is replaced only when currentManifest yields an
         * HlsManifest. Any other result, null included, keeps the previous one, so the log can
         * show a playlist from an earlier item.
         */
        @Override
        public void onTimelineChanged(AnalyticsListener.EventTime eventTime, int reason) {
            // Only the null check uses eventTime. The body reads its state from the outer player
            // instead.
            Intrinsics.checkNotNullParameter(eventTime, "eventTime");
            // The manifest is taken from the outer player rather than from the event, so it
            // reflects the player's current item at the moment the callback runs.
            Object currentManifest = HlsSpeedPlayer.this.getCurrentManifest();
            HlsManifest manifest = currentManifest instanceof HlsManifest ? (HlsManifest) currentManifest : null;
            if (manifest != null) {
                HlsSpeedPlayer.this.setPlaylist(manifest);
            }
            HlsManifest playlist = HlsSpeedPlayer.this.getPlaylist();
            // The playlist is read back through the getter, so an earlier cached playlist is still
            // logged when this change brought none. If nothing was ever cached, the event logs
            // nothing.
            if (playlist != null) {
                // Each tag is cast to String and each variant to HlsMultivariantPlaylist.Variant.
                // An element of another type throws ClassCastException here.
                Iterable tags = playlist.multivariantPlaylist.tags;
                Intrinsics.checkNotNullExpressionValue(tags, "tags");
                Iterator tagIterator = tags.iterator();
                // Every timeline change logs all tags and variants again, so the same lines repeat
                // for each change within one item.
                while (tagIterator.hasNext()) {
                    Logger.appLogging.log("tag:" + ((String) tagIterator.next()));
                }
                // Logs one line per variant with its format height plus "p". For example, a height
                // of 720 logs "variant:720p".
                Iterable variants = playlist.multivariantPlaylist.variants;
                Intrinsics.checkNotNullExpressionValue(variants, "variants");
                Iterator variantIterator = variants.iterator();
                while (variantIterator.hasNext()) {
                    // A variant whose Format has no height logs Format.NO_VALUE, giving
                    // "variant:-1p".
                    Logger.appLogging.log("variant:" + ((androidx.media3.exoplayer.hls.playlist.HlsMultivariantPlaylist.Variant) variantIterator.next()).format.height + "p");
                }
            }
        }

        @Override
        public void onAudioSinkError(AnalyticsListener.EventTime eventTime, Exception exc) {
            AnalyticsListener.super.onAudioSinkError(eventTime, exc);
        }

        @Override
        public void onSeekForwardIncrementChanged(AnalyticsListener.EventTime eventTime, long seekForwardIncrementMs) {
            AnalyticsListener.super.onSeekForwardIncrementChanged(eventTime, seekForwardIncrementMs);
        }

        @Override
        public void onSkipSilenceEnabledChanged(AnalyticsListener.EventTime eventTime, boolean skipSilenceEnabled) {
            AnalyticsListener.super.onSkipSilenceEnabledChanged(eventTime, skipSilenceEnabled);
        }

        @Override
        public void onAudioCodecError(AnalyticsListener.EventTime eventTime, Exception exc) {
            AnalyticsListener.super.onAudioCodecError(eventTime, exc);
        }

        @Override
        public void onAudioAttributesChanged(AnalyticsListener.EventTime eventTime, AudioAttributes audioAttributes) {
            AnalyticsListener.super.onAudioAttributesChanged(eventTime, audioAttributes);
        }

        @Override
        public void onAudioPositionAdvancing(AnalyticsListener.EventTime eventTime, long playoutStartSystemTimeMs) {
            AnalyticsListener.super.onAudioPositionAdvancing(eventTime, playoutStartSystemTimeMs);
        }

        @Override
        public void onLoadError(AnalyticsListener.EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException error, boolean wasCanceled) {
            // Load errors are only forwarded. The recovery in this listener is tied to the player
            // error in onPlayerError, not to individual load failures.
            AnalyticsListener.super.onLoadError(eventTime, loadEventInfo, mediaLoadData, error, wasCanceled);
        }

        @Override
        public void onPlaybackStateChanged(AnalyticsListener.EventTime eventTime, int state) {
            // Only forwarded, so no playback state, STATE_IDLE after an error or STATE_ENDED
            // included, triggers any action in this listener.
            AnalyticsListener.super.onPlaybackStateChanged(eventTime, state);
        }

        @Override
        public void onMaxSeekToPreviousPositionChanged(AnalyticsListener.EventTime eventTime, long maxSeekToPreviousPositionMs) {
            AnalyticsListener.super.onMaxSeekToPreviousPositionChanged(eventTime, maxSeekToPreviousPositionMs);
        }

        @Override
        public void onShuffleModeChanged(AnalyticsListener.EventTime eventTime, boolean shuffleModeEnabled) {
            AnalyticsListener.super.onShuffleModeChanged(eventTime, shuffleModeEnabled);
        }

        @Override
        public void onLoadCanceled(AnalyticsListener.EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
            AnalyticsListener.super.onLoadCanceled(eventTime, loadEventInfo, mediaLoadData);
        }

        @Override
        public void onDrmKeysRestored(AnalyticsListener.EventTime eventTime) {
            AnalyticsListener.super.onDrmKeysRestored(eventTime);
        }

        @Override
        public void onPlayerErrorChanged(AnalyticsListener.EventTime eventTime, PlaybackException error) {
            // This callback also fires with a null error when an error clears. It only forwards,
            // so the recovery in onPlayerError runs once per error rather than twice.
            AnalyticsListener.super.onPlayerErrorChanged(eventTime, error);
        }

        @Override
        public void onVideoSizeChanged(AnalyticsListener.EventTime eventTime, VideoSize videoSize) {
            AnalyticsListener.super.onVideoSizeChanged(eventTime, videoSize);
        }

        @Override
        public void onTracksChanged(AnalyticsListener.EventTime eventTime, Tracks tracks) {
            AnalyticsListener.super.onTracksChanged(eventTime, tracks);
        }

        @Override
        public void onBandwidthEstimate(AnalyticsListener.EventTime eventTime, int totalLoadTimeMs, long totalBytesLoaded, long bitrateEstimate) {
            AnalyticsListener.super.onBandwidthEstimate(eventTime, totalLoadTimeMs, totalBytesLoaded, bitrateEstimate);
        }

        @Override
        public void onVideoEnabled(AnalyticsListener.EventTime eventTime, DecoderCounters decoderCounters) {
            AnalyticsListener.super.onVideoEnabled(eventTime, decoderCounters);
        }

        @Override
        public void onDownstreamFormatChanged(AnalyticsListener.EventTime eventTime, MediaLoadData mediaLoadData) {
            AnalyticsListener.super.onDownstreamFormatChanged(eventTime, mediaLoadData);
        }

        @Override
        public void onVideoCodecError(AnalyticsListener.EventTime eventTime, Exception exc) {
            AnalyticsListener.super.onVideoCodecError(eventTime, exc);
        }

        @Override
        public void onRenderedFirstFrame(AnalyticsListener.EventTime eventTime, Object output, long renderTimeMs) {
            AnalyticsListener.super.onRenderedFirstFrame(eventTime, output, renderTimeMs);
        }

        /**
         * Only logs the new video format and does not pass the event on to AnalyticsListener.
         * Fields the stream leaves unset are logged as they are.
         */
        @Override
        public void onVideoInputFormatChanged(AnalyticsListener.EventTime eventTime, Format format, DecoderReuseEvaluation reuseEvaluation) {
            Intrinsics.checkNotNullParameter(eventTime, "eventTime");
            Intrinsics.checkNotNullParameter(format, "format");
            // Example: a 1280x720 stream at 2500000 bit/s logs bitrate 2500000, width 1280 and
            // height 720. Unset int fields print as Format.NO_VALUE, and a missing codecs string
            // prints as null through string concatenation.
            Logger.appLogging.log("on video format changed bitrate:" + format.bitrate + ", codec:" + format.codecs + ", with:" + format.width + ", height:" + format.height);
        }

        @Override
        public void onRepeatModeChanged(AnalyticsListener.EventTime eventTime, int repeatMode) {
            AnalyticsListener.super.onRepeatModeChanged(eventTime, repeatMode);
        }

        @Override
        public void onIsPlayingChanged(AnalyticsListener.EventTime eventTime, boolean isPlaying) {
            AnalyticsListener.super.onIsPlayingChanged(eventTime, isPlaying);
        }

        @Override
        public void onDrmSessionReleased(AnalyticsListener.EventTime eventTime) {
            AnalyticsListener.super.onDrmSessionReleased(eventTime);
        }

        @Override
        public void onLoadingChanged(AnalyticsListener.EventTime eventTime, boolean isLoading) {
            AnalyticsListener.super.onLoadingChanged(eventTime, isLoading);
        }

        @Override
        public void onAudioInputFormatChanged(AnalyticsListener.EventTime eventTime, Format format, DecoderReuseEvaluation reuseEvaluation) {
            // Unlike the video counterpart above, audio format changes are forwarded without being
            // logged.
            AnalyticsListener.super.onAudioInputFormatChanged(eventTime, format, reuseEvaluation);
        }

        @Override
        public void onPlaybackSuppressionReasonChanged(AnalyticsListener.EventTime eventTime, int playbackSuppressionReason) {
            AnalyticsListener.super.onPlaybackSuppressionReasonChanged(eventTime, playbackSuppressionReason);
        }

        @Override
        public void onDeviceVolumeChanged(AnalyticsListener.EventTime eventTime, int volume, boolean muted) {
            AnalyticsListener.super.onDeviceVolumeChanged(eventTime, volume, muted);
        }

        @Override
        public void onTrackSelectionParametersChanged(AnalyticsListener.EventTime eventTime, TrackSelectionParameters trackSelectionParameters) {
            AnalyticsListener.super.onTrackSelectionParametersChanged(eventTime, trackSelectionParameters);
        }

        @Override
        public void onVideoDecoderReleased(AnalyticsListener.EventTime eventTime, String decoderName) {
            AnalyticsListener.super.onVideoDecoderReleased(eventTime, decoderName);
        }

        @Override
        public void onEvents(Player player, AnalyticsListener.Events events) {
            // The player calls onEvents with a batch after the individual callbacks. Because it
            // only forwards, nothing here depends on the order of events within a batch.
            AnalyticsListener.super.onEvents(player, events);
        }

        @Override
        public void onAvailableCommandsChanged(AnalyticsListener.EventTime eventTime, Player.Commands commands) {
            AnalyticsListener.super.onAvailableCommandsChanged(eventTime, commands);
        }

        @Override
        public void onAudioEnabled(AnalyticsListener.EventTime eventTime, DecoderCounters decoderCounters) {
            AnalyticsListener.super.onAudioEnabled(eventTime, decoderCounters);
        }

        @Override
        public void onDrmKeysRemoved(AnalyticsListener.EventTime eventTime) {
            AnalyticsListener.super.onDrmKeysRemoved(eventTime);
        }

        @Override
        public void onAudioDisabled(AnalyticsListener.EventTime eventTime, DecoderCounters decoderCounters) {
            AnalyticsListener.super.onAudioDisabled(eventTime, decoderCounters);
        }

        @Override
        public void onPlayerError(AnalyticsListener.EventTime eventTime, PlaybackException error) {
            Intrinsics.checkNotNullParameter(eventTime, "eventTime");
            Intrinsics.checkNotNullParameter(error, "error");
            // Only behind-live-window errors are handled. Any other error leaves the player in its
            // error state, with no retry from this listener.
            if (HlsSpeedPlayer.companion.isBehindLiveWindow(error)) {
                // The seek comes first, moving to the current item's default position, which for a
                // live stream is the live edge. The following prepare then does not reload a
                // position that has fallen out of the window.
                HlsSpeedPlayer.this.seekToDefaultPosition();
                // prepare takes the player out of the idle state the error left it in and loads
                // again from the position chosen above. playWhenReady is untouched, so playback
                // resumes only if it was already set.
                HlsSpeedPlayer.this.prepare();
            }
        }

        @Override
        public void onDrmKeysLoaded(AnalyticsListener.EventTime eventTime) {
            AnalyticsListener.super.onDrmKeysLoaded(eventTime);
        }

        @Override
        public void onAudioTrackReleased(AnalyticsListener.EventTime eventTime, AudioSink.AudioTrackConfig audioTrackConfig) {
            AnalyticsListener.super.onAudioTrackReleased(eventTime, audioTrackConfig);
        }

        @Override
        public void onAudioDecoderInitialized(AnalyticsListener.EventTime eventTime, String decoderName, long initializedTimestampMs, long initializationDurationMs) {
            AnalyticsListener.super.onAudioDecoderInitialized(eventTime, decoderName, initializedTimestampMs, initializationDurationMs);
        }

        @Override
        public void onPlayerReleased(AnalyticsListener.EventTime eventTime) {
            // Only forwarded. The listener is not removed on release and lives as long as this
            // player.
            AnalyticsListener.super.onPlayerReleased(eventTime);
        }

        @Override
        public void onSeekStarted(AnalyticsListener.EventTime eventTime) {
            AnalyticsListener.super.onSeekStarted(eventTime);
        }

        @Override
        public void onIsLoadingChanged(AnalyticsListener.EventTime eventTime, boolean isLoading) {
            AnalyticsListener.super.onIsLoadingChanged(eventTime, isLoading);
        }

        @Override
        public void onPlayerStateChanged(AnalyticsListener.EventTime eventTime, boolean playWhenReady, int playbackState) {
            // This is the combined callback. The separate onPlaybackStateChanged and
            // onPlayWhenReadyChanged are forwarded as well, so no form of this event carries
            // logic.
            AnalyticsListener.super.onPlayerStateChanged(eventTime, playWhenReady, playbackState);
        }

        @Override
        public void onSurfaceSizeChanged(AnalyticsListener.EventTime eventTime, int width, int height) {
            AnalyticsListener.super.onSurfaceSizeChanged(eventTime, width, height);
        }

        @Override
        public void onAudioSessionIdChanged(AnalyticsListener.EventTime eventTime, int audioSessionId) {
            AnalyticsListener.super.onAudioSessionIdChanged(eventTime, audioSessionId);
        }

        /**
         * Every change is logged. It is saved only when restoreSpeed is set and the value differs
         * from the stored one, so repeated or restored values cause no extra writes.
         */
        @Override
        public void onPlaybackParametersChanged(AnalyticsListener.EventTime eventTime, PlaybackParameters playbackParameters) {
            Intrinsics.checkNotNullParameter(eventTime, "eventTime");
            Intrinsics.checkNotNullParameter(playbackParameters, "playbackParameters");
            // The log line comes before the restoreSpeed check, so speed changes are logged even
            // by players that do not save them. Pitch is never logged.
            Logger.appLogging.log("on playback parameters changed. playback speed:" + playbackParameters.speed);
            if (HlsSpeedPlayer.this.restoreSpeed) {
                float speed = playbackParameters.speed;
                PlayerPrefs playerPrefs = PlayerPrefs.INSTANCE;
                // Exact float equality. Example: stored 1.0 and event speed 1.5 write 1.5. A later
                // event still at 1.5, such as a pitch-only change, matches and skips the write.
                if (playerPrefs.getPlaybackSpeed() == speed) {
                    return;
                }
                // Every player built with restoreSpeed true writes to the same PlayerPrefs
                // singleton, so the last change from any of them is what the next initSpeed
                // applies.
                playerPrefs.setPlaybackSpeed(speed);
            }
        }

        @Override
        public void onVideoDecoderInitialized(AnalyticsListener.EventTime eventTime, String decoderName, long initializationDurationMs) {
            AnalyticsListener.super.onVideoDecoderInitialized(eventTime, decoderName, initializationDurationMs);
        }

        @Override
        public void onPositionDiscontinuity(AnalyticsListener.EventTime eventTime, int reason) {
            AnalyticsListener.super.onPositionDiscontinuity(eventTime, reason);
        }

        @Override
        public void onRendererReadyChanged(AnalyticsListener.EventTime eventTime, int rendererIndex, int rendererTrackType, boolean isRendererReady) {
            AnalyticsListener.super.onRendererReadyChanged(eventTime, rendererIndex, rendererTrackType, isRendererReady);
        }

        @Override
        public void onDrmSessionAcquired(AnalyticsListener.EventTime eventTime) {
            AnalyticsListener.super.onDrmSessionAcquired(eventTime);
        }

        @Override
        public void onAudioDecoderInitialized(AnalyticsListener.EventTime eventTime, String decoderName, long initializationDurationMs) {
            AnalyticsListener.super.onAudioDecoderInitialized(eventTime, decoderName, initializationDurationMs);
        }

        @Override
        public void onVolumeChanged(AnalyticsListener.EventTime eventTime, float volume) {
            AnalyticsListener.super.onVolumeChanged(eventTime, volume);
        }

        @Override
        public void onAudioUnderrun(AnalyticsListener.EventTime eventTime, int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs) {
            AnalyticsListener.super.onAudioUnderrun(eventTime, bufferSize, bufferSizeMs, elapsedSinceLastFeedMs);
        }

        @Override
        public void onVideoDecoderInitialized(AnalyticsListener.EventTime eventTime, String decoderName, long initializedTimestampMs, long initializationDurationMs) {
            // Both decoder-initialized overloads, for audio and for video, with and without the
            // initialized timestamp, only forward.
            AnalyticsListener.super.onVideoDecoderInitialized(eventTime, decoderName, initializedTimestampMs, initializationDurationMs);
        }

        @Override
        public void onDrmSessionManagerError(AnalyticsListener.EventTime eventTime, Exception exc) {
            AnalyticsListener.super.onDrmSessionManagerError(eventTime, exc);
        }

        @Override
        public void onPlayWhenReadyChanged(AnalyticsListener.EventTime eventTime, boolean playWhenReady, int reason) {
            AnalyticsListener.super.onPlayWhenReadyChanged(eventTime, playWhenReady, reason);
        }

        @Override
        public void onDrmSessionAcquired(AnalyticsListener.EventTime eventTime, int state) {
            // Both onDrmSessionAcquired overloads forward, as do the DRM key and session-release
            // callbacks, so DRM events carry no logic in this listener.
            AnalyticsListener.super.onDrmSessionAcquired(eventTime, state);
        }

        @Override
        public void onDroppedVideoFrames(AnalyticsListener.EventTime eventTime, int droppedFrames, long elapsedMs) {
            AnalyticsListener.super.onDroppedVideoFrames(eventTime, droppedFrames, elapsedMs);
        }

        @Override
        public void onPositionDiscontinuity(AnalyticsListener.EventTime eventTime, Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
            // This overload carries the old and new positions. It and the reason-only overload
            // both forward, so seeks, including the recovery seek in onPlayerError, get no extra
            // handling.
            AnalyticsListener.super.onPositionDiscontinuity(eventTime, oldPosition, newPosition, reason);
        }

        @Override
        public void onAudioDecoderReleased(AnalyticsListener.EventTime eventTime, String decoderName) {
            AnalyticsListener.super.onAudioDecoderReleased(eventTime, decoderName);
        }

        @Override
        public void onVideoFrameProcessingOffset(AnalyticsListener.EventTime eventTime, long totalProcessingOffsetUs, int frameCount) {
            AnalyticsListener.super.onVideoFrameProcessingOffset(eventTime, totalProcessingOffsetUs, frameCount);
        }

        @Override
        public void onUpstreamDiscarded(AnalyticsListener.EventTime eventTime, MediaLoadData mediaLoadData) {
            AnalyticsListener.super.onUpstreamDiscarded(eventTime, mediaLoadData);
        }

        @Override
        public void onMediaMetadataChanged(AnalyticsListener.EventTime eventTime, MediaMetadata mediaMetadata) {
            // Media metadata changes are forwarded without being cached or logged, unlike the
            // manifest handled in onTimelineChanged.
            AnalyticsListener.super.onMediaMetadataChanged(eventTime, mediaMetadata);
        }
    }
}
