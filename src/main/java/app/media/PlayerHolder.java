/*
 * List-item view holder that owns one ForwardingExoPlayer, loads stream URLs into it and shares
 * the active player with other holders through a MutableLiveData. loadStream picks or creates a
 * player by stream type, then setMediaUri parses the URL and attachPlayer releases any replaced
 * player, registers playerListener, sets the media item and binds the player to the item UI. The
 * listener shows or hides the fullscreen button by playback state and, when this player starts
 * playing or becomes ready, pauses the player held in livePlayer and stores this one there. The
 * fullscreen button requests landscape, hands the player to a full-screen dialog and, on close,
 * restores the requested orientation and rebinds the player to the item's view.
 */
package app.media;

import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.view.View;

import androidx.lifecycle.MutableLiveData;
import androidx.media3.ui.PlayerView;

import app.crashreport.CrashReporter;
import app.data.ServerUrls;
import app.exoplayer.CachedExoPlayer;
import app.exoplayer.ForwardingExoPlayer;
import app.exoplayer.HlsSpeedPlayer;
import app.ui.base.BaseAnkoView;
import app.ui.base.UiViewHolder;

import com.norletor.mahak.model.Stream;
import com.norletor.mahak.view.reader.video.FullScreenPlayerDialog;
import com.norletor.mahak.view.reader.video.PlayerItemUI;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import kotlin.jvm.functions.Function0;

public abstract class PlayerHolder extends UiViewHolder {
    /**
     * Null until attachPlayer receives a non-null player; set back to null by releasePlayer or by
     * attachPlayer with a null player.
     */
    private ForwardingExoPlayer player;
    /**
     * Shared with other holders: it holds the player made active last, and a newly active holder
     * pauses that player before taking its place.
     */
    private final MutableLiveData livePlayer;
    /**
     * Null when the item UI has no player view or that view has no exo_fullscreen child; every
     * later use checks for null.
     */
    private final View fullscreenButton;

    public PlayerHolder(PlayerItemUI ui, MutableLiveData livePlayer) {
        super(ui);
        Intrinsics.checkNotNullParameter(ui, "ui");
        Intrinsics.checkNotNullParameter(livePlayer, "livePlayer");

        this.livePlayer = livePlayer;
        this.fullscreenButton = ui.getPlayerView() != null
                ? ui.getPlayerView().findViewById(androidx.media3.ui.R.id.exo_fullscreen) : null;
        if (this.fullscreenButton != null) {
            // Hidden at first; playerListener makes it visible once the playback state is anything
            // other than 1.
            this.fullscreenButton.setVisibility(View.GONE);
            this.fullscreenButton.setOnClickListener(v -> onFullscreenClick(this, ui, v));
        }
    }

    public static void onFullscreenClick(PlayerHolder holder, PlayerItemUI ui, View it) {
        // An IntRef lets the close handler built later in showFullScreen read the value saved
        // here.
        Ref.IntRef originalOrientation = new Ref.IntRef();
        // Kept only when the view's context is not an Activity; otherwise it is replaced by the
        // activity's requested orientation.
        originalOrientation.element = Configuration.ORIENTATION_PORTRAIT;

        Activity activity = it.getContext()instanceof Activity ? (Activity)it.getContext() : null;
        if (activity != null) {
            Configuration config = activity.getResources().getConfiguration();
            Intrinsics.checkNotNullExpressionValue(config, "getConfiguration(...)");
            // Saved before switching to landscape so that the close handler can put it back.
            originalOrientation.element = activity.getRequestedOrientation();

            // Landscape is requested only when the current configuration reports a defined
            // orientation.
            if (config.orientation != Configuration.ORIENTATION_UNDEFINED) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }

        Context context = it.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
        FullScreenDialogsKt.playInFullScreenDialog(context, dialog -> showFullScreen(holder, it, ui, originalOrientation,
                (FullScreenPlayerDialog.DialogConfig) dialog));
    }

    public static Unit showFullScreen(
            PlayerHolder holder,
            View it,
            PlayerItemUI ui,
            Ref.IntRef originalOrientation,
            FullScreenPlayerDialog.DialogConfig dialog
    ) {
        Intrinsics.checkNotNullParameter(dialog, "$this$playInFullScreenDialog");
        // Hands the dialog this holder's current player, which is null if none has been attached.
        dialog.setMedia(holder.player);
        // Restores the orientation and takes the player back into the list item.
        dialog.setOnClose(() -> {
            Context context = it.getContext();
            Activity activity = context instanceof Activity ? (Activity)context : null;
            if (activity != null) {
                Configuration config = activity.getResources().getConfiguration();
                Intrinsics.checkNotNullExpressionValue(config, "getConfiguration(...)");
                // Set only when the value differs; if the activity still has the saved
                // orientation, no call is made.
                if (activity.getRequestedOrientation() != originalOrientation.element) {
                    activity.setRequestedOrientation(originalOrientation.element);
                }
            }

            PlayerView playerView = ui.getPlayerView();
            if (playerView != null) {
                // Clearing the view first means the next setPlayer call does not pass the player
                // the view already holds, so the view attaches to it again.
                playerView.setPlayer(null);
                playerView.setPlayer(holder.player);
            }
            return Unit.INSTANCE;
        });
        return Unit.INSTANCE;
    }

    /**
     * Returns Unit for types 1 and 5, and null when the URL is null or the type is anything else;
     * for type 5, Unit only means the request was made.
     */
    public final Object loadStream(Stream stream, Function0 getToken) {
        Intrinsics.checkNotNullParameter(stream, "stream");
        Intrinsics.checkNotNullParameter(getToken, "getToken");
        String url = stream.getUrl();
        if (url != null) {
            Object result;
            switch (stream.getType()) {
                case 1:
                    ForwardingExoPlayer current = this.player;
                    // An existing player is reused only when it is already a CachedExoPlayer;
                    // otherwise a new one is built and attachPlayer releases the old one.
                    if (current instanceof CachedExoPlayer) {
                        this.setMediaUri(current, url);
                    } else {
                        this.setMediaUri(new CachedExoPlayer(this.getUi().getContext(), false, 2, null), url);
                    }

                    result = Unit.INSTANCE;
                    break;
                case 5:
                    // setMediaUri runs only when createIxsaTra invokes this callback with the
                    // player.
                    stream.createIxsaTra(this.getUi().getContext(), ServerUrls.INSTANCE.getStreamUrl(), ixsaTra -> {
                        this.setMediaUri((HlsSpeedPlayer) ixsaTra, url);
                        return Unit.INSTANCE;
                    });
                    result = Unit.INSTANCE;
                    break;
                default:
                    result = null;
                    break;
            }

            return result;
        } else {
            return null;
        }
    }

    public final ForwardingExoPlayer getPlayer() {
        return this.player;
    }

    /**
     * Does not remove the listener or unbind the UI; calling it again once the field is null does
     * nothing.
     */
    public final void releasePlayer() {
        ForwardingExoPlayer current = this.player;
        if (current != null) {
            current.release();
        }
        this.player = null;
    }

    public final void attachPlayer(ForwardingExoPlayer player, Uri mediaUri) {
        Intrinsics.checkNotNullParameter(mediaUri, "mediaUri");

        if (player == null) {
            ForwardingExoPlayer current = this.player;
            if (current != null) {
                current.release();
            }
            this.player = null;
        } else {
            ForwardingExoPlayer previous = this.player;
            // The identity check keeps a player that is being attached again, such as a
            // CachedExoPlayer reused by loadStream, from being released.
            if (previous != null && previous != player) {
                previous.release();
            }
            // Removing before adding keeps exactly one registration of this listener when the same
            // player is attached again.
            player.removeListener(this.playerListener);
            player.addListener(this.playerListener);
            // The URI string also serves as the media ID; a URL that failed to parse arrives here
            // as Uri.EMPTY.
            MediaItem mediaItem = (new MediaItem.Builder()).setMediaId(String.valueOf(mediaUri)).setUri(mediaUri).build();
            Intrinsics.checkNotNullExpressionValue(mediaItem, "build(...)");
            player.setMediaItem(mediaItem);
            this.player = player;
        }

        BaseAnkoView baseUi = this.getUi();
        PlayerItemUI itemUi = baseUi instanceof PlayerItemUI ? (PlayerItemUI)baseUi : null;
        if (itemUi != null) {
            // Also called with null, so the item UI is unbound when the player is cleared.
            itemUi.bindPlayer(player);
        }

    }

    /**
     * Any Throwable from Uri.parse falls back to Uri.EMPTY instead of propagating, so attachPlayer
     * always receives a non-null Uri.
     */
    public final void setMediaUri(ForwardingExoPlayer forwardingExoPlayer, String mediaUri) {
        Intrinsics.checkNotNullParameter(mediaUri, "mediaUri");
        Object parsed;
        try {
            parsed = Uri.parse(mediaUri);
        } catch (Throwable e) {
            parsed = ResultKt.createFailure(e);
        }
        Uri fallback = Uri.EMPTY;
        if ((parsed instanceof Result.Failure)) {
            parsed = fallback;
        }
        Intrinsics.checkNotNullExpressionValue(parsed, "getOrDefault(...)");
        attachPlayer(forwardingExoPlayer, (Uri) parsed);
    }

    private final Player.Listener playerListener = new Player.Listener() {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            ForwardingExoPlayer currentPlayer = PlayerHolder.this.getPlayer();
            // Acts only while this holder's own player is playing.
            if (currentPlayer != null && currentPlayer.isPlaying()) {
                ForwardingExoPlayer currentLive = (ForwardingExoPlayer) PlayerHolder.this.livePlayer.getValue();
                // When livePlayer is empty this callback leaves it empty; onPlaybackStateChanged
                // fills it once a player reaches state 3.
                if (currentLive != null) {
                    ForwardingExoPlayer ownPlayer = PlayerHolder.this.getPlayer();
                    Intrinsics.checkNotNull(ownPlayer);
                    // Players are compared by current URI here, so two players on the same URI do
                    // not pause each other.
                    if (!Intrinsics.areEqual(currentLive.getCurrentUri(), ownPlayer.getCurrentUri())) {
                        try {
                            currentLive.pause();
                        } catch (Throwable e) {
                            // A failure in pause is caught and dropped, so the hand-over to this
                            // player still takes place.
                            ResultKt.createFailure(e);
                        }
                        PlayerHolder.this.livePlayer.setValue(PlayerHolder.this.getPlayer());
                    }
                }
            }

        }

        @Override
        public void onPlaybackStateChanged(int playbackState) {
            // State 1 is Player.STATE_IDLE and hides the button; every other state shows it, and 3
            // (Player.STATE_READY) also claims livePlayer.
            if (playbackState != 1) {
                if (playbackState != 3) {
                    View fullscreenButton = PlayerHolder.this.fullscreenButton;
                    if (fullscreenButton != null) {
                        fullscreenButton.setVisibility(View.VISIBLE);
                    }

                } else {
                    View fullscreenButton = PlayerHolder.this.fullscreenButton;
                    if (fullscreenButton != null) {
                        fullscreenButton.setVisibility(View.VISIBLE);
                    }

                    // Unlike onPlayerStateChanged, this compares the player objects themselves
                    // rather than their URIs.
                    if (!Intrinsics.areEqual(PlayerHolder.this.livePlayer.getValue(),
                            PlayerHolder.this.getPlayer())) {
                        ForwardingExoPlayer currentLive = (ForwardingExoPlayer) PlayerHolder.this.livePlayer.getValue();
                        if (currentLive != null) {
                            Object paused;
                            try {
                                currentLive.pause();
                                paused = Unit.INSTANCE;
                            } catch (Throwable e) {
                                paused = ResultKt.createFailure(e);
                            }
                        }

                        // Set even when livePlayer was empty, so the first player to become ready
                        // becomes the active one.
                        PlayerHolder.this.livePlayer.setValue(PlayerHolder.this.getPlayer());
                    }

                }
            } else {
                View fullscreenButton = PlayerHolder.this.fullscreenButton;
                if (fullscreenButton != null) {
                    fullscreenButton.setVisibility(View.GONE);
                }

            }

        }

        @Override
        public void onPlayerErrorChanged(PlaybackException exception) {
            // Non-null errors are logged and reported in onPlayerError, which is called for each.
        }

        @Override
        public void onPlayerError(PlaybackException error) {
            Intrinsics.checkNotNullParameter(error, "error");
            // The error is logged and reported as non-fatal; nothing is rethrown from here.
            timber.log.Timber.e(error);
            CrashReporter.INSTANCE.recordNonFatal(error);
        }
    };
}
