/*
 * Plays one MediaGuide at a time through a single ExoPlayer wrapped by ForwardingExoPlayer. play()
 * toggles: calling it again with the guide that is playing stops it, while a different guide marks
 * the old one's ended property and replaces it. Before playing, it looks for a stored copy of the
 * media and falls back to the remote URL. The static current guide is shared with the state
 * listener, which marks that guide ended and clears it when playback goes idle or ends.
 */
package app.guide;

import android.net.Uri;

import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;

import app.data.MediaStorage;
import app.data.NetworkMonitor;
import app.exoplayer.CachedExoPlayer;
import app.exoplayer.ForwardingExoPlayer;
import app.exoplayer.SharedPlayer;
import logging.Logger;
import observable.ObservableValue;

import com.norletor.mahak.model.MediaGuide;
import com.norletor.mahak.service.ServiceBgMusic;

import extensions.StringExtensionsKt;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;

/**
 * Singleton player for guide playback.
 * Pauses the other players and the background music before a guide starts.
 */
public final class GuidePlayer extends ForwardingExoPlayer {

    public static final GuidePlayer INSTANCE = new GuidePlayer();

    private GuidePlayer() {
        super(new ExoPlayer.Builder(NetworkMonitor.INSTANCE.getContext())
                  .setPauseAtEndOfMediaItems(true));
        addListener(new Player.Listener() {
            // Clears the current guide on STATE_IDLE or STATE_ENDED
            @Override
            public void onPlaybackStateChanged(int playbackState) {
                Logger.INSTANCE.log("on playback state changed: " + playbackState);
                if (playbackState != 1 && playbackState != 4) {
                    return;
                }
                // The listener reaches the guide through INSTANCE because the current guide is
                // held in a static field.
                app.guide.GuidePlayer player = app.guide.GuidePlayer.INSTANCE;
                MediaGuide currentGuide = player.getCurrentGuide();
                if (currentGuide != null) {
                    ObservableValue endedProperty = currentGuide.isEndedProperty();
                    if (endedProperty != null) {
                        endedProperty.setValue(Boolean.TRUE);
                    }
                }
                player.setCurrentGuide(null);
            }
        });
    }

    public static final int MAX_SIZE = 8;

    /**
     * Static, so play() and the state listener share it; null when nothing is loaded or after
     * playback went idle or ended.
     */
    private static MediaGuide currentGuide = null;

    public final MediaGuide getCurrentGuide() {
        return currentGuide;
    }

    public final void setCurrentGuide(MediaGuide mediaGuide) {
        currentGuide = mediaGuide;
    }

    public final void play(MediaGuide guide) {
        Intrinsics.checkNotNullParameter(guide, "guide");

        // Same guide while playing acts as a stop toggle; the same guide while paused or ended
        // falls through and is loaded again from the start.
        if (Intrinsics.areEqual(currentGuide, guide)) {
            if (isPlaying()) {
                Logger.INSTANCE.log("guide is already playing so should stop");
                stop();
                return;
            }
        } else {
            // A different guide while playing: the old guide is marked ended and cleared before
            // stop().
            if (isPlaying()) {
                Logger.INSTANCE.log("old guide is playing so should stop");
                MediaGuide mediaGuide = currentGuide;
                if (mediaGuide != null) {
                    ObservableValue endedProperty = mediaGuide.isEndedProperty();
                    if (endedProperty != null) {
                        endedProperty.setValue(Boolean.TRUE);
                    }
                }
                currentGuide = null;
                stop();
            }

            Logger.INSTANCE.log("inited last guide");
            // Also reached when nothing was playing, so a paused previous guide is replaced here
            // without being marked ended.
            currentGuide = guide;
        }

        CachedExoPlayer.getCurrentInstance().pause();
        SharedPlayer.getInstance().pause();
        ServiceBgMusic.Controller.sendStop(NetworkMonitor.INSTANCE.getContext());

        // Stored copies live in guideDir() under the md5 of the media URL; if no such file exists,
        // the URL itself is played, for example a guide that was never downloaded streams from the
        // network.
        File file = new File(MediaStorage.INSTANCE.guideDir(), StringExtensionsKt.md5(guide.getMedia().getUrl()));
        File file2 = file.exists() ? file : null;
        Uri fromFile = file2 != null ? Uri.fromFile(file2) : null;
        if (fromFile == null) {
            fromFile = Uri.parse(guide.getMedia().getUrl());
        }

        Logger.INSTANCE.log("guide uri: " + fromFile);

        // The media id stays the remote URL even when a local file is played.
        MediaItem build = new MediaItem.Builder()
            .setMediaId(guide.getMedia().getUrl())
            .setUri(fromFile)
            .build();
        Intrinsics.checkNotNullExpressionValue(build, "build(...)");

        // Passing true resets the position, so every call to play() starts the guide from its
        // beginning.
        setMediaItem(build, true);
        prepare();
        play();
    }
}
