/*
 * Provides an ExoPlayer that keeps its playback speed in PlayerPrefs and forwards video size
 * changes, plus a process-wide media cache. Each instance registers itself as its own
 * AnalyticsListener. Speed changes are written to PlayerPrefs, size changes go to the
 * VideoSizeListeners, and prepare stops the SharedPlayer and then reapplies the saved speed. The
 * static block builds one SimpleCache and a CacheDataSource.Factory over it, exposed through
 * Companion. Companion.getInstance lazily creates a shared player under a lock.
 */
package app.exoplayer;

import android.app.Application;
import android.content.Context;

import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.VideoSize;
import androidx.media3.database.StandaloneDatabaseProvider;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.datasource.FileDataSource;
import androidx.media3.datasource.cache.CacheDataSink;
import androidx.media3.datasource.cache.CacheDataSource;
import androidx.media3.datasource.cache.LeastRecentlyUsedCacheEvictor;
import androidx.media3.datasource.cache.SimpleCache;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.exoplayer.source.ProgressiveMediaSource;
import androidx.media3.extractor.DefaultExtractorsFactory;

import app.data.NetworkMonitor;
import logging.Logger;
import app.player.CacheDirs;
import app.player.PlayerPrefs;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class CachedExoPlayer extends ForwardingExoPlayer implements AnalyticsListener {

    public interface VideoSizeListener {
        /**
         * The default body only null-checks, so an implementation may leave the method out.
         */
        default void onVideoSizeChanged(AnalyticsListener.EventTime eventTime, VideoSize videoSize) {
            Intrinsics.checkNotNullParameter(eventTime, "eventTime");
            Intrinsics.checkNotNullParameter(videoSize, "videoSize");
        }
    }

    /**
     * When false, speed is neither restored in prepare nor saved when it changes.
     */
    private final boolean restoreSavedSpeed;
    private final List<VideoSizeListener> videoSizeListeners;

    private static final StandaloneDatabaseProvider databaseProvider;
    private static final DefaultHttpDataSource.Factory dataSourceFactory;

    private static final SimpleCache simpleCache;
    private static final FileDataSource.Factory loaderFactory;
    private static final CacheDataSink.Factory cacheSourceConfig;
    private static final CacheDataSource.Factory cacheFlags;

    public static final int MAX_BUFFER_MULTIPLIER = 8;

    public static final CachedExoPlayer.Companion Companion = new CachedExoPlayer.Companion();

    static {
        // Runs at class load and needs the Application from NetworkMonitor and the video directory
        // from CacheDirs by then. Keeping one static SimpleCache means one instance per process
        // owns the directory; Media3 rejects a second SimpleCache on a folder already in use.
        databaseProvider = new StandaloneDatabaseProvider(NetworkMonitor.INSTANCE.getApplication());
        dataSourceFactory = new DefaultHttpDataSource.Factory();
        // The evictor drops least recently used content once the cache passes 104857600 bytes,
        // which is 100 MiB.
        simpleCache = new SimpleCache(CacheDirs.INSTANCE.getVideoDir(), new LeastRecentlyUsedCacheEvictor(104857600), databaseProvider);
        loaderFactory = new FileDataSource.Factory();
        cacheSourceConfig = new CacheDataSink.Factory().setCache(simpleCache);
        Intrinsics.checkNotNullExpressionValue(cacheSourceConfig, "setCache(...)");
        // Cached data is read through FileDataSource; misses are fetched through
        // DefaultHttpDataSource and written into simpleCache by CacheDataSink. The players built
        // in this file load through DefaultDataSource instead; this factory is only handed out
        // through getCacheFlags.
        cacheFlags = new CacheDataSource.Factory()
                .setCache(simpleCache)
                .setUpstreamDataSourceFactory(dataSourceFactory)
                .setCacheReadDataSourceFactory(loaderFactory)
                .setCacheWriteDataSinkFactory(cacheSourceConfig)
                .setFlags(3);
        Intrinsics.checkNotNullExpressionValue(cacheFlags, "setFlags(...)");
    }

    public static final class Companion {

        private Companion() {
        }

        /**
         * Synchronized on the Companion, so concurrent first calls create only one player. The
         * shared player restores speed and loads through a ProgressiveMediaSource over
         * DefaultDataSource; unlike the Context constructors, it does not set pause-at-end. If
         * setCurrentInstance has cleared the field, the next call builds a new player.
         */
        public final CachedExoPlayer getInstance() {
            CachedExoPlayer result;
            synchronized (this) {
                if (CachedExoPlayer.getCurrentInstance() == null) {
                    Application application = NetworkMonitor.INSTANCE.getApplication();
                    ExoPlayer.Builder builder = new ExoPlayer.Builder(application);
                    Application application2 = NetworkMonitor.INSTANCE.getApplication();
                    DefaultDataSource.Factory dataSourceFactory = new DefaultDataSource.Factory(application2);
                    DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
                    ExoPlayer.Builder builder1 = builder.setMediaSourceFactory(new ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory));
                    Intrinsics.checkNotNullExpressionValue(builder1, "setMediaSourceFactory(...)");
                    CachedExoPlayer.setCurrentInstance(new CachedExoPlayer(true, builder1));
                }

                result = CachedExoPlayer.getCurrentInstance();
                Intrinsics.checkNotNull(result);
            }
            return result;
        }

        public final SimpleCache getSimpleCache() {
            return CachedExoPlayer.getSimpleCache();
        }

        public final CacheDataSource.Factory getCacheFlags() {
            return CachedExoPlayer.getCacheFlags();
        }
    }

    private static CachedExoPlayer instance;

    /**
     * Null-checks the builder within the super argument, before any constructor body can run.
     */
    private static final ExoPlayer.Builder requireBuilder(ExoPlayer.Builder builder) {
        Intrinsics.checkNotNullParameter(builder, "builder");
        return builder;
    }

    public CachedExoPlayer(boolean restoreSavedSpeed, ExoPlayer.Builder builder) {
        super(requireBuilder(builder));
        this.restoreSavedSpeed = restoreSavedSpeed;
        this.videoSizeListeners = new ArrayList();
        // Registering itself makes the two callbacks below fire; without it, speed would not be
        // saved and size listeners would never be told.
        addAnalyticsListener(this);
    }

    // Default-arguments constructor: bit 2 of the mask selects the default for the boolean.
    public CachedExoPlayer(Context context, boolean restoreSavedSpeed, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        this(context, (mask & 2) != 0 ? true : restoreSavedSpeed);
    }

    public CachedExoPlayer(Context context) {
        this(context, true);
    }

    public CachedExoPlayer(Context context, boolean restoreSavedSpeed) {
        this(restoreSavedSpeed, createBuilder(context));
    }

    private static final ExoPlayer.Builder createBuilder(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // DefaultMediaSourceFactory picks the source type from each item, and players made from a
        // Context always pause at the end of each item.
        ExoPlayer.Builder builder = new ExoPlayer.Builder(context)
                .setMediaSourceFactory(new DefaultMediaSourceFactory(new DefaultDataSource.Factory(context.getApplicationContext()), new DefaultExtractorsFactory())).setPauseAtEndOfMediaItems(true);
        Intrinsics.checkNotNullExpressionValue(builder, "setPauseAtEndOfMediaItems(...)");
        return builder;
    }

    public static final SimpleCache getSimpleCache() {
        return simpleCache;
    }

    public static final CacheDataSource.Factory getCacheFlags() {
        return cacheFlags;
    }

    /** The shared player of Companion.getInstance(), for callers that name it on the class. */
    public static CachedExoPlayer getInstance() {
        return Companion.getInstance();
    }

    public static final CachedExoPlayer getCurrentInstance() {
        return instance;
    }

    public static final void setCurrentInstance(CachedExoPlayer cachedExoPlayer) {
        instance = cachedExoPlayer;
    }

    public final void addVideoSizeListener(VideoSizeListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        if (!this.videoSizeListeners.contains(listener)) {
            this.videoSizeListeners.add(listener);
        }
    }

    public final void removeVideoSizeListener(VideoSizeListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.videoSizeListeners.remove(listener);
    }

    @Override
    public void onVideoSizeChanged(AnalyticsListener.EventTime eventTime, VideoSize videoSize) {
        Intrinsics.checkNotNullParameter(eventTime, "eventTime");
        Intrinsics.checkNotNullParameter(videoSize, "videoSize");
        AnalyticsListener.super.onVideoSizeChanged(eventTime, videoSize);
        // Listeners run in the order they were added, after the default handling.
        Iterator<VideoSizeListener> it = this.videoSizeListeners.iterator();
        while (it.hasNext()) {
            ((VideoSizeListener) it.next()).onVideoSizeChanged(eventTime, videoSize);
        }
    }

    @Override
    public void onPlaybackParametersChanged(AnalyticsListener.EventTime eventTime, PlaybackParameters playbackParameters) {
        Intrinsics.checkNotNullParameter(eventTime, "eventTime");
        Intrinsics.checkNotNullParameter(playbackParameters, "playbackParameters");
        Logger.INSTANCE.debug("on playback parameters changed. playback speed:" + playbackParameters.speed);
        // With restoreSavedSpeed false, the change is only logged.
        if(!restoreSavedSpeed) return;
        float speed = playbackParameters.speed;
        PlayerPrefs playerPrefs = PlayerPrefs.INSTANCE;
        // Only a speed that differs exactly from the stored one is written. For example, with 1.0
        // stored and 1.5 chosen, 1.5 is saved; when prepare later applies 1.5, this callback sees
        // 1.5 again and writes nothing.
        if (playerPrefs.getPlaybackSpeed() == speed) {
            return;
        }
        playerPrefs.setPlaybackSpeed(speed);
    }

    @Override
    public void prepare() {
        // The SharedPlayer instance is stopped before this player prepares, so the two do not play
        // together.
        SharedPlayer.Companion.getInstance().stop();
        super.prepare();
        if(!restoreSavedSpeed)return;
        float savedSpeed = PlayerPrefs.INSTANCE.getPlaybackSpeed();
        Logger.INSTANCE.debug("initing player speed with saved speed:" + savedSpeed);
        // Done after super.prepare. The call is skipped when the player already runs at the saved
        // speed, and withSpeed keeps the current pitch.
        if (getPlaybackParameters().speed == savedSpeed) {
            return;
        }
        setPlaybackParameters(getPlaybackParameters().withSpeed(savedSpeed));
    }

}
