package com.norletor.mahak.component.player.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;

import com.norletor.mahak.R;
import com.norletor.mahak.module.widget.seekbar.SeekBarWaveformView;

/**
 * Play/pause buttons and a seekable waveform for one voice, driving a player that may be shared by
 * many such controls. With a media item set, the control acts on that item only: play moves the
 * player to it (adding it to the player's list if absent), and the buttons and progress follow the
 * player only while that item is the current one. Without one, it acts on the player's current item.
 */
public class VoiceControlView extends LinearLayout {
    private static final long TICK_MS = 50;

    private final ImageView playView;
    private final ImageView pauseView;
    private final SeekBarWaveformView progressWave;
    private Player player;
    private MediaItem mediaItem;

    private final Player.Listener playerListener = new Player.Listener() {
        @Override
        public void onEvents(Player p, Player.Events events) {
            update();
        }
    };

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            update();
        }
    };

    public VoiceControlView(Context context) {
        this(context, null);
    }

    public VoiceControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        float density = context.getResources().getDisplayMetrics().density;
        int buttonSize = (int) (40 * density);

        FrameLayout buttons = new FrameLayout(context);
        playView = new AppCompatImageView(context);
        playView.setId(R.id.image_view_control_play);
        playView.setImageResource(android.R.drawable.ic_media_play);
        playView.setOnClickListener(v -> play());
        buttons.addView(playView, new FrameLayout.LayoutParams(buttonSize, buttonSize));
        pauseView = new AppCompatImageView(context);
        pauseView.setId(R.id.image_view_control_pause);
        pauseView.setImageResource(android.R.drawable.ic_media_pause);
        pauseView.setVisibility(View.GONE);
        pauseView.setOnClickListener(v -> {
            if (player != null) player.pause();
        });
        buttons.addView(pauseView, new FrameLayout.LayoutParams(buttonSize, buttonSize));
        addView(buttons, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        progressWave = new SeekBarWaveformView(context, null);
        progressWave.setDelegate(this::seekTo);
        // 48dp wide in a row that wraps it (its callers' rows end in a button), stretched where the row gives it room
        addView(progressWave, new LayoutParams((int) (48 * density), (int) (32 * density), 1f));
    }

    public SeekBarWaveformView getProgressWave() {
        return progressWave;
    }

    public Player getPlayer() {
        return player;
    }

    public void setPlayer(Player player) {
        if (this.player != null) this.player.removeListener(playerListener);
        this.player = player;
        if (player != null && isAttachedToWindow()) player.addListener(playerListener);
        update();
    }

    public MediaItem getMediaItem() {
        return mediaItem;
    }

    public void setMediaItem(MediaItem mediaItem) {
        this.mediaItem = mediaItem;
        update();
    }

    /** Whether the player is on this control's item (always, when the control has none). */
    private boolean isCurrent() {
        if (player == null) return false;
        if (mediaItem == null) return true;
        MediaItem current = player.getCurrentMediaItem();
        return current != null && current.mediaId.equals(mediaItem.mediaId);
    }

    private void play() {
        if (player == null) return;
        if (mediaItem != null && !isCurrent()) {
            int index = -1;
            for (int i = 0; i < player.getMediaItemCount(); i++) {
                if (player.getMediaItemAt(i).mediaId.equals(mediaItem.mediaId)) {
                    index = i;
                    break;
                }
            }
            if (index < 0) {
                player.addMediaItem(mediaItem);
                index = player.getMediaItemCount() - 1;
            }
            player.seekTo(index, 0);
        }
        if (player.getPlaybackState() == Player.STATE_IDLE) player.prepare();
        if (player.getPlaybackState() == Player.STATE_ENDED) player.seekTo(player.getCurrentMediaItemIndex(), 0);
        player.play();
    }

    private void seekTo(float progress) {
        if (!isCurrent()) return;
        long duration = player.getDuration();
        if (duration > 0) player.seekTo((long) (progress * duration));
    }

    /** Shows play or pause and the played part of the waveform; repeats while playing. */
    private void update() {
        removeCallbacks(ticker);
        boolean current = isCurrent();
        boolean playing = current && player.isPlaying();
        playView.setVisibility(playing ? View.GONE : View.VISIBLE);
        pauseView.setVisibility(playing ? View.VISIBLE : View.GONE);
        long duration = current ? player.getDuration() : 0;
        progressWave.setProgress(duration > 0 ? Math.min(1f, player.getCurrentPosition() / (float) duration) : 0f);
        if (playing && isAttachedToWindow()) postDelayed(ticker, TICK_MS);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (player != null) player.addListener(playerListener);
        update();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (player != null) player.removeListener(playerListener);
        removeCallbacks(ticker);
        super.onDetachedFromWindow();
    }
}
