/*
 * Wraps one ExoPlayer, built from the builder handed to the constructor, and implements Player by
 * forwarding its methods to that player, while a subclass may override any of them. On top of the
 * forwarding it adds helpers: prepareFile and preparePath turn their argument into a Uri and go
 * through prepareUri, which sets a single MediaItem and then calls this object's prepare();
 * prepareMediaItems does the same for a list, while setMediaUri and setMediaSource only set media.
 * The player field is the only state, and every method shares it. stop, release and stopAndRelease
 * swallow any Throwable, but setPlayWhenReady rethrows it.
 */
package app.exoplayer;


import androidx.media3.common.AudioAttributes;
import androidx.media3.common.DeviceInfo;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Player;
import androidx.media3.common.Timeline;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.common.Tracks;
import androidx.media3.common.VideoSize;
import androidx.media3.common.text.CueGroup;
import androidx.media3.common.util.Size;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.source.MediaSource;
import android.view.SurfaceHolder;
import android.net.Uri;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.TextureView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.exoplayer.ExoPlayer;


import java.io.File;
import java.util.List;

/**
 * Player that forwards every call to an ExoPlayer built from the given builder.
 */
abstract public class ForwardingExoPlayer implements Player {

    /**
     * The one ExoPlayer behind every forwarded call and helper. It is built once in the
     * constructor and never replaced, so it stays the target even after release.
     */
    private final ExoPlayer player;

    /**
     * The class is abstract, so only a subclass can be created. A subclass may override any
     * forwarding method, and the helpers below differ in whether they call through this object or
     * straight to the player.
     */
    public ForwardingExoPlayer(ExoPlayer.Builder builder) {
        // ExoPlayer.Builder.build() may be called only once per builder, so each instance of this
        // class needs its own builder. All of the player's configuration comes from the builder,
        // including the seek increments and the application looper.
        this.player = builder.build();
    }

    @Override
    public void setVideoSurfaceView(@Nullable SurfaceView surfaceView) {
        player.setVideoSurfaceView(surfaceView);
    }

    /**
     * The indices are not checked here, so any range validation is left to the player.
     */
    @Override
    public void moveMediaItem(int currentIndex, int newIndex) {
        player.moveMediaItem(currentIndex, newIndex);
    }

    /**
     * Every call on this wrapper runs directly on the player, so callers must make them on the
     * thread of the looper returned here, as ExoPlayer requires.
     */
    @Override
    @NonNull
    public Looper getApplicationLooper() {
        return player.getApplicationLooper();
    }

    @Override
    public void removeMediaItem(int index) {
        player.removeMediaItem(index);
    }

    /**
     * fromIndex is inclusive and toIndex is exclusive, and newIndex is where the first moved item
     * ends up. For example, with items A B C D, moveMediaItems(0, 2, 2) gives C D A B.
     */
    @Override
    public void moveMediaItems(int fromIndex, int toIndex, int newIndex) {
        player.moveMediaItems(fromIndex, toIndex, newIndex);
    }

    @Override
    public boolean canAdvertiseSession() {
        return player.canAdvertiseSession();
    }

    /**
     * The range is half-open, so removeMediaItems(1, 3) on A B C D removes B and C and leaves A D.
     */
    @Override
    public void removeMediaItems(int fromIndex, int toIndex) {
        player.removeMediaItems(fromIndex, toIndex);
    }

    /**
     * The items are appended after the current last item, and the list is passed through as given.
     */
    @Override
    public void addMediaItems(@NonNull List<MediaItem> mediaItems) {
        player.addMediaItems(mediaItems);
    }


    public final String getCurrentMediaId(){
        // This reads through this.getCurrentMediaItem(), so a subclass override of it changes the
        // result. Null is returned when there is no current item.
        var currentItem = getCurrentMediaItem();
        if (currentItem != null){
            return currentItem.mediaId;
        }
        return null;
    }



    /**
     * registerListener reaches the player through this method, so an override here also changes
     * what registerListener does.
     */
    @Override
    public void addListener(@NonNull Player.Listener listener) {
        player.addListener(listener);
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    /** Adds the listener; one already added is kept once (the player's listener set ignores repeats). */
    public final void registerListener(@NonNull Player.Listener listener) {
        addListener(listener);
    }

    /** Whether this player is set to play and has media ready or loading (not idle, not ended). */
    public final boolean isActive() {
        // Both values are read straight from the player, so overrides of getPlaybackState or
        // getPlayWhenReady are not used. For example, playWhenReady true with STATE_BUFFERING
        // gives true, playWhenReady true with STATE_ENDED gives false, and playWhenReady false
        // with STATE_READY gives false.
        int state = player.getPlaybackState();
        return player.getPlayWhenReady() && state != Player.STATE_IDLE && state != Player.STATE_ENDED;
    }


    public final Uri getCurrentUri(){
        // Unlike getCurrentMediaId, this calls player.getCurrentMediaItem() directly and ignores
        // any override of it. Null is returned when there is no current item or its
        // localConfiguration is null.
        var currentItem = player.getCurrentMediaItem();
        // Items created by prepareUri, prepareFile, preparePath or setMediaUri always pass this
        // check, because MediaItem.fromUri sets a local configuration holding the URI. Items built
        // without a URI do not.
        if (currentItem != null && currentItem.localConfiguration != null){
            return currentItem.localConfiguration.uri;
        }
        return null;
    }
    
    @Override
    public void play() {
        player.play();
    }

    @Override
    public void setPlaylistMetadata(@NonNull MediaMetadata mediaMetadata) {
        player.setPlaylistMetadata(mediaMetadata);
    }

    public void prepareUri(@NonNull Uri uri){
        // setMediaItem replaces the whole playlist with this single item and resets the position
        // to the item's default.
        player.setMediaItem(MediaItem.fromUri(uri));
        // This calls prepare() on this object rather than on the player, so a subclass override
        // of prepare runs here. setMediaUri passes the same item to setMediaItem but never calls
        // prepare.
        prepare();
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        // Failures are passed on to the caller.
        try{
            // Only this call is guarded. Any Throwable is rethrown, so the caller sees that the
            // call failed.
            player.setPlayWhenReady(playWhenReady);
        }catch (Throwable t){ throw t; }
    }

    @Override
    public boolean getPlayWhenReady() {
        return player.getPlayWhenReady();
    }


    public final void prepareFile(@NonNull File mediaFile){
        Uri uri = Uri.fromFile(mediaFile);
        prepareUri(uri);
    }

    @Override
    public void seekToDefaultPosition() {
        player.seekToDefaultPosition();
    }

    @Override
    public long getSeekBackIncrement() {
        return player.getSeekBackIncrement();
    }

    /**
     * Uri.parse does not validate its input, so a bare path such as /sdcard/a.mp4 yields a URI
     * without a scheme, unlike the file: URI that prepareFile builds from the same path.
     */
    public final void preparePath(@NonNull String mediaPath){
        Uri uri = Uri.parse(mediaPath);
        prepareUri(uri);
    }

    @Override
    public void setRepeatMode(int repeatMode) {
        player.setRepeatMode(repeatMode);
    }

    @Override
    public void seekToDefaultPosition(int mediaItemIndex) {
        player.seekToDefaultPosition(mediaItemIndex);
    }



    public void prepareMediaItems(@NonNull List<MediaItem> mediaItems) {
        // The list goes to setMediaItems as given, empty lists included. Then prepare() runs on
        // this object, so a subclass override of prepare applies here as it does in prepareUri.
        player.setMediaItems(mediaItems);
        prepare();
    }

    @Override
    @NonNull
    public Tracks getCurrentTracks() {
        return player.getCurrentTracks();
    }

    /**
     * Rewinds by getSeekBackIncrement() milliseconds. That amount is set on the builder, and
     * seekForward uses getSeekForwardIncrement() in the same way.
     */
    @Override
    public void seekBack() {
        player.seekBack();
    }


    public final void setMediaSource(@NonNull MediaSource mediaSource){
        // Only forwards the source; unlike the prepare helpers, this never calls prepare().
        player.setMediaSource(mediaSource);
    }


    public final void setMediaUri(@NonNull Uri uri){
        // Same item construction as prepareUri, without the call to prepare().
        player.setMediaItem(MediaItem.fromUri(uri));
    }

    @Override
    public boolean getShuffleModeEnabled() {
        return player.getShuffleModeEnabled();
    }

    @Override
    public void seekForward() {
        player.seekForward();
    }


    /**
     * This method never calls release(), so the player stays unreleased and can later take new
     * media and be prepared again. It calls player.stop() directly, so a subclass override of
     * stop() does not run here.
     */
    public final void stopAndRelease(){
        // Failures are ignored.
        try {
            // Both calls share one try, so if stop throws, clearMediaItems() is skipped and the
            // failure is never reported.
            player.stop();
            // This runs on the player directly too, so an override of clearMediaItems() is
            // bypassed here.
            player.clearMediaItems();
        }catch (Throwable t){}
    }


    @Override
    @NonNull
    public CueGroup getCurrentCues() {
        return player.getCurrentCues();
    }

    @Override
    @NonNull
    public MediaMetadata getMediaMetadata() {
        return player.getMediaMetadata();
    }

    @Override
    public int getPlaybackState() {
        return player.getPlaybackState();
    }

    @Override
    public void setMediaItems(@NonNull List<MediaItem> mediaItems) {
        player.setMediaItems(mediaItems);
    }

    @Override
    public void addMediaItem(@NonNull MediaItem mediaItem) {
        player.addMediaItem(mediaItem);
    }

    @Override
    public void setShuffleModeEnabled(boolean shuffleModeEnabled) {
        player.setShuffleModeEnabled(shuffleModeEnabled);
    }

    @Override
    public long getSeekForwardIncrement() {
        return player.getSeekForwardIncrement();
    }

    @Override
    @NonNull
    public MediaItem getMediaItemAt(int index) {
        return player.getMediaItemAt(index);
    }

    @Override
    public int getPlaybackSuppressionReason() {
        return player.getPlaybackSuppressionReason();
    }

    @Override
    public long getMaxSeekToPreviousPosition() {
        return player.getMaxSeekToPreviousPosition();
    }

    @Override
    @NonNull
    public Timeline getCurrentTimeline() {
        return player.getCurrentTimeline();
    }

    @Override
    public void seekToPreviousWindow() {
        player.seekToPreviousWindow();
    }

    @Override
    public void setMediaItem(@NonNull MediaItem mediaItem) {
        player.setMediaItem(mediaItem);
    }

    @Override
    @Nullable
    public MediaItem getCurrentMediaItem() {
        return player.getCurrentMediaItem();
    }

    @Override
    @NonNull
    public TrackSelectionParameters getTrackSelectionParameters() {
        return player.getTrackSelectionParameters();
    }

    @Override
    public void seekToPreviousMediaItem() {
        player.seekToPreviousMediaItem();
    }

    /**
     * The item is inserted so that it ends up at the given index. For example, addMediaItem(1, X)
     * on A B gives A X B.
     */
    @Override
    public void addMediaItem(int index, @NonNull MediaItem mediaItem) {
        player.addMediaItem(index, mediaItem);
    }

    @Override
    public void setVideoTextureView(@Nullable TextureView textureView) {
        player.setVideoTextureView(textureView);
    }

    @Override
    public int getRepeatMode() {
        return player.getRepeatMode();
    }

    @Override
    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    @Override
    public void seekToPrevious() {
        player.seekToPrevious();
    }

    @Override
    public void setTrackSelectionParameters(@NonNull TrackSelectionParameters parameters) {
        player.setTrackSelectionParameters(parameters);
    }

    /**
     * For example, seekTo(2, 30_000) moves to 30 seconds into the third item of the playlist.
     */
    @Override
    public void seekTo(int mediaItemIndex, long positionMs) {
        player.seekTo(mediaItemIndex, positionMs);
    }

    @Override
    public boolean isLoading() {
        return player.isLoading();
    }

    @Override
    @NonNull
    public Player.Commands getAvailableCommands() {
        return player.getAvailableCommands();
    }

    @Override
    public int getCurrentPeriodIndex() {
        return player.getCurrentPeriodIndex();
    }

    @Override
    public boolean hasPreviousMediaItem() {
        return player.hasPreviousMediaItem();
    }

    @Override
    public int getCurrentWindowIndex() {
        return player.getCurrentWindowIndex();
    }

    @Override
    public boolean hasNext() {
        return player.hasNext();
    }

    @Override
    public void setDeviceMuted(boolean muted) {
        player.setDeviceMuted(muted);
    }

    @Override
    public void setPlaybackParameters(@NonNull PlaybackParameters playbackParameters) {
        player.setPlaybackParameters(playbackParameters);
    }

    @Override
    public long getBufferedPosition() {
        return player.getBufferedPosition();
    }

    @Override
    public int getCurrentMediaItemIndex() {
        return player.getCurrentMediaItemIndex();
    }

    @Override
    @NonNull
    public PlaybackParameters getPlaybackParameters() {
        return player.getPlaybackParameters();
    }

    @Override
    public long getTotalBufferedDuration() {
        return player.getTotalBufferedDuration();
    }
    
    public final void addAnalyticsListener(@NonNull AnalyticsListener listener) {
        // The listener is handed straight to the ExoPlayer, and this class keeps no reference to
        // it.
        player.addAnalyticsListener(listener);
    }

    @Override
    public int getNextWindowIndex() {
        return player.getNextWindowIndex();
    }

    /**
     * prepareUri, prepareFile, preparePath and prepareMediaItems all call this method on this
     * object, so overriding it changes all four.
     */
    @Override
    public void prepare() {
        player.prepare();
    }

    @Override
    public void clearVideoTextureView(@Nullable TextureView textureView) {
        player.clearVideoTextureView(textureView);
    }

    @Override
    public void next() {
        player.next();
    }

    /**
     * Player requires a speed greater than zero, for example 1.5f for one and a half times normal
     * speed. The value is not checked before it is forwarded.
     */
    @Override
    public void setPlaybackSpeed(float v) {
        player.setPlaybackSpeed(v);
    }

    @Override
    public void setMediaItem(@NonNull MediaItem mediaItem, boolean resetPosition) {
        player.setMediaItem(mediaItem, resetPosition);
    }

    @Override
    public long getDuration() {
        return player.getDuration();
    }

    @Override
    public float getVolume() {
        return player.getVolume();
    }

    @Override
    public void seekToNextWindow() {
        player.seekToNextWindow();
    }

    @Override
    @NonNull
    public VideoSize getVideoSize() {
        return player.getVideoSize();
    }

    @Override
    public void setDeviceVolume(int volume) {
        player.setDeviceVolume(volume);
    }

    @Override
    @NonNull
    public AudioAttributes getAudioAttributes() {
        return player.getAudioAttributes();
    }

    @Override
    public int getNextMediaItemIndex() {
        return player.getNextMediaItemIndex();
    }

    @Override
    @NonNull
    public DeviceInfo getDeviceInfo() {
        return player.getDeviceInfo();
    }

    @Override
    @Nullable
    public Object getCurrentManifest() {
        return player.getCurrentManifest();
    }

    /**
     * As in removeMediaItems, the range is half-open, so replaceMediaItems(1, 3, [X]) on A B C D
     * gives A X D.
     */
    @Override
    public void replaceMediaItems(int fromIndex, int toIndex, @NonNull List<MediaItem> mediaItems) {
        player.replaceMediaItems(fromIndex, toIndex, mediaItems);
    }

    /**
     * Unlike the one-argument setMediaItem, this starts playback of the item at startPositionMs
     * instead of the item's default position.
     */
    @Override
    public void setMediaItem(@NonNull MediaItem mediaItem, long startPositionMs) {
        player.setMediaItem(mediaItem, startPositionMs);
    }

    @Override
    @Nullable
    public PlaybackException getPlayerError() {
        return player.getPlayerError();
    }

    @Override
    public void setDeviceVolume(int volume, int flags) {
        player.setDeviceVolume(volume, flags);
    }

    @Override
    public void replaceMediaItem(int index, @NonNull MediaItem mediaItem) {
        player.replaceMediaItem(index, mediaItem);
    }

    @Override
    public boolean hasNextWindow() {
        return player.hasNextWindow();
    }

    /**
     * This seeks within the current item only. The two-argument seekTo is the one that can also
     * change the item.
     */
    @Override
    public void seekTo(long positionMs) {
        player.seekTo(positionMs);
    }

    @Override
    public int getPreviousWindowIndex() {
        return player.getPreviousWindowIndex();
    }

    /**
     * Player volume runs from 0, which is silence, to 1, which is unity gain. This is the player's
     * own volume and is separate from the device volume methods.
     */
    @Override
    public void setVolume(float v) {
        player.setVolume(v);
    }

    @Override
    public void removeListener(@NonNull Player.Listener listener) {
        player.removeListener(listener);
    }

    @Override
    public boolean hasNextMediaItem() {
        return player.hasNextMediaItem();
    }

    @Override
    public void clearVideoSurface(@Nullable Surface surface) {
        player.clearVideoSurface(surface);
    }

    /**
     * startIndex picks the item that becomes current, and startPositionMs is the position inside
     * that item.
     */
    @Override
    public void setMediaItems(@NonNull List<MediaItem> mediaItems, int startIndex, long startPositionMs) {
        player.setMediaItems(mediaItems, startIndex, startPositionMs);
    }

    @Override
    public void pause() {
        player.pause();
    }

    @Override
    public boolean isCurrentWindowDynamic() {
        return player.isCurrentWindowDynamic();
    }

    @Override
    public void increaseDeviceVolume(int flags) {
        player.increaseDeviceVolume(flags);
    }

    @Override
    public long getCurrentLiveOffset() {
        return player.getCurrentLiveOffset();
    }

    @Override
    public long getContentDuration() {
        return player.getContentDuration();
    }

    /**
     * The signature matches Player.release(), so this method overrides it even without the
     * annotation. stopAndRelease never calls it.
     */
    public void release(){
        // Failures are ignored.
        try{
            // Any Throwable is swallowed, so callers get no signal whether release succeeded.
            player.release();
        }catch (Throwable t){}
    }

    @Override
    public void setDeviceMuted(boolean muted, int flags) {
        player.setDeviceMuted(muted, flags);
    }

    @Override
    public long getContentPosition() {
        return player.getContentPosition();
    }

    /**
     * The answer comes from the player's own command set. Overriding a forwarding method here does
     * not change which commands are reported as available.
     */
    @Override
    public boolean isCommandAvailable(int command) {
        return player.isCommandAvailable(command);
    }

    @Override
    public void stop() {
        // Failures are ignored.
        try{
            // Unlike stopAndRelease, this does not call clearMediaItems() afterwards.
            player.stop();
        }catch (Throwable t){}
    }

    @Override
    public void clearMediaItems() {
        player.clearMediaItems();
    }

    @Override
    public void addMediaItems(int index, @NonNull List<MediaItem> mediaItems) {
        player.addMediaItems(index, mediaItems);
    }

    @Override
    public int getPreviousMediaItemIndex() {
        return player.getPreviousMediaItemIndex();
    }

    @Override
    public long getContentBufferedPosition() {
        return player.getContentBufferedPosition();
    }

    @Override
    public void seekToNextMediaItem() {
        player.seekToNextMediaItem();
    }

    @Override
    @NonNull
    public MediaMetadata getPlaylistMetadata() {
        return player.getPlaylistMetadata();
    }

    @Override
    public void seekToNext() {
        player.seekToNext();
    }

    @Override
    public boolean isCurrentMediaItemDynamic() {
        return player.isCurrentMediaItemDynamic();
    }

    /**
     * When resetPosition is false, the player keeps the current item index and position where it
     * can, instead of starting from the default position.
     */
    @Override
    public void setMediaItems(@NonNull List<MediaItem> mediaItems, boolean resetPosition) {
        player.setMediaItems(mediaItems, resetPosition);
    }

    @Override
    public void setAudioAttributes(@NonNull AudioAttributes audioAttributes, boolean handleAudioFocus) {
        player.setAudioAttributes(audioAttributes, handleAudioFocus);
    }

    @Override
    public boolean isCurrentWindowLive() {
        return player.isCurrentWindowLive();
    }

    @Override
    public void clearVideoSurface() {
        player.clearVideoSurface();
    }

    @Override
    public int getMediaItemCount() {
        return player.getMediaItemCount();
    }

    @Override
    public void decreaseDeviceVolume(int flags) {
        player.decreaseDeviceVolume(flags);
    }

    @Override
    public void clearVideoSurfaceView(@Nullable SurfaceView surfaceView) {
        player.clearVideoSurfaceView(surfaceView);
    }

    // Player methods the decompiled class did not list, forwarded the same way.
    @Override public int getBufferedPercentage() { return player.getBufferedPercentage(); }
    /**
     * These one-line overrides forward in the same way as the longer ones above and add no logic.
     */
    @Override public boolean isCurrentMediaItemLive() { return player.isCurrentMediaItemLive(); }
    @Override public boolean isCurrentWindowSeekable() { return player.isCurrentWindowSeekable(); }
    @Override public boolean isCurrentMediaItemSeekable() { return player.isCurrentMediaItemSeekable(); }
    @Override public boolean isPlayingAd() { return player.isPlayingAd(); }
    @Override public int getCurrentAdGroupIndex() { return player.getCurrentAdGroupIndex(); }
    @Override public int getCurrentAdIndexInAdGroup() { return player.getCurrentAdIndexInAdGroup(); }
    @Override public void setVideoSurface(Surface surface) { player.setVideoSurface(surface); }
    @Override public void setVideoSurfaceHolder(SurfaceHolder surfaceHolder) { player.setVideoSurfaceHolder(surfaceHolder); }
    @Override public void clearVideoSurfaceHolder(SurfaceHolder surfaceHolder) { player.clearVideoSurfaceHolder(surfaceHolder); }
    @Override public Size getSurfaceSize() { return player.getSurfaceSize(); }
    @Override public int getDeviceVolume() { return player.getDeviceVolume(); }
    @Override public boolean isDeviceMuted() { return player.isDeviceMuted(); }
    /**
     * Both the no-argument and the flags overloads of the device volume and mute methods are
     * forwarded, so either one reaches the same player.
     */
    @Override public void increaseDeviceVolume() { player.increaseDeviceVolume(); }
    @Override public void decreaseDeviceVolume() { player.decreaseDeviceVolume(); }
}
