package app.player;

import android.content.Context;
import android.content.SharedPreferences;

import app.data.NetworkMonitor;

/**
 * Player-level preferences backed by SharedPreferences.
 */
public final class PlayerPrefs {
    public static final PlayerPrefs INSTANCE = new PlayerPrefs();

    private PlayerPrefs() {}

    private SharedPreferences getPrefs() {
        Context context = NetworkMonitor.INSTANCE.getAppContext();
        return context.getSharedPreferences("player", Context.MODE_PRIVATE);
    }

    /** Returns the stored playback speed, defaulting to 1.0. */
    public float getPlaybackSpeed() {
        // Reads the same "psv" key that setPlaybackSpeed writes; 1.0 is returned until a speed is
        // stored.
        return getPrefs().getFloat("psv", 1.0f);
    }

    /** Persists the playback speed. */
    public void setPlaybackSpeed(float speed) {
        // apply() updates the in-memory value at once and writes to disk in the background.
        getPrefs().edit().putFloat("psv", speed).apply();
    }
}
