/*
 * Owns one AudioDataExoPlayer for the lifetime of the view model and listens to its playback
 * state. When playback ends, the player is kept from resuming on its own; when it becomes ready
 * while set to play, the shared CachedExoPlayer instance is paused. onCleared detaches the
 * listener and releases the player.
 */
package app.viewmodel;

import androidx.media3.common.Player;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModel;

import app.data.NetworkMonitor;
import app.exoplayer.AudioDataExoPlayer;
import app.exoplayer.CachedExoPlayer;
import app.ui.extensions.ContextExtensionsKt;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import java.util.List;

public final class VideoPlayerViewModel extends ViewModel {

    /**
     * Only the playback state changes act; every other Player.Listener callback keeps its default.
     */
    private final class PlayerEventListener implements Player.Listener {
        public PlayerEventListener() {
        }

        @Override
        public void onPlaybackStateChanged(int playbackState) {
            // In media3, 3 is STATE_READY and 4 is STATE_ENDED. Buffering and idle states fall
            // through with no action.
            if (playbackState != 3) {
                if (playbackState == 4) {
                    // Clearing playWhenReady after the end keeps the player from starting again on
                    // its own when it next becomes ready.
                    VideoPlayerViewModel.this.getPlayer().setPlayWhenReady(false);
                    return;
                }
                return;
            }
            if (VideoPlayerViewModel.this.getPlayer().getPlayWhenReady()) {
                timber.log.Timber.d("player is ready and play when ready");
                // Pauses the shared cached player while this one is about to play.
                CachedExoPlayer.Companion.getInstance().pause();
            }
        }
    }

    public static final Factory FACTORY = new Factory(null);
    public static final int FLAGS = AudioDataExoPlayer.MAX_BUFFER_MULTIPLIER;
    private final PlayerEventListener listener;

    private final AudioDataExoPlayer player;

    public static final class Factory {
        private Factory() {
        }

        public Factory(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        private static final VideoPlayerViewModel create() {
            return new VideoPlayerViewModel();
        }

        public final VideoPlayerViewModel get(FragmentActivity activity) {
            Intrinsics.checkNotNullParameter(activity, "activity");
            ProducerFactory factory = new ProducerFactory(() -> create());
            return (VideoPlayerViewModel) ContextExtensionsKt.getViewModel(activity, Reflection.getOrCreateKotlinClass(VideoPlayerViewModel.class), factory);
        }
    }

    public VideoPlayerViewModel() {
        PlayerEventListener playerEventListener = new PlayerEventListener();
        this.listener = playerEventListener;
        // Built with the context held by NetworkMonitor and a false flag.
        AudioDataExoPlayer audioDataExoPlayer = new AudioDataExoPlayer(NetworkMonitor.INSTANCE.getContext(), false);
        this.player = audioDataExoPlayer;
        // Added only after player is assigned, because onPlaybackStateChanged calls getPlayer(). A callback arriving
        // earlier would see a null player.
        audioDataExoPlayer.addListener(playerEventListener);
    }

    @Override
    protected void onCleared() {
        // The listener is removed first, so no playback callback can reach the player while it is being
        // stopped and released.
        this.player.removeListener(this.listener);
        this.player.stopAndRelease();
        this.player.release();
        super.onCleared();
    }

    /**
     * Returns the same player on every call; it is released in onCleared and must not be used
     * afterwards.
     */
    public final AudioDataExoPlayer getPlayer() {
        return this.player;
    }
}
