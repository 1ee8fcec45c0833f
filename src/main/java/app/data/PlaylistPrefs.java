/*
 * Stores playback resume state in the "Yadovin_content_playlist" file: the id of the content last
 * playing and, for each content id, the last track id and the position reached in it. The
 * per-content keys append the content id, so each content keeps its own pair. Every read returns 0
 * when nothing has been saved, so 0 stands for no value.
 */
package app.data;

import android.content.Context;
import android.content.SharedPreferences;

import kotlin.jvm.internal.Intrinsics;

public final class PlaylistPrefs {
    public static final PlaylistPrefs INSTANCE = new PlaylistPrefs();

    private PlaylistPrefs() {
    }

    private final SharedPreferences prefs() {
        Context context = NetworkMonitor.INSTANCE.getContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences("Yadovin_content_playlist", 0);
        Intrinsics.checkNotNullExpressionValue(sharedPreferences, "getSharedPreferences(...)");
        return sharedPreferences;
    }

    private final SharedPreferences.Editor editor() {
        SharedPreferences.Editor editor = prefs().edit();
        Intrinsics.checkNotNullExpressionValue(editor, "edit(...)");
        return editor;
    }

    public final long getLastContentPlayingId() {
        return prefs().getLong("last_content_playing_id", 0);
    }

    public final long getLastTrackId(long contentId) {
        // For content 12 the key is "last_track_id_12", read as 0 if never set.
        return prefs().getLong("last_track_id_" + contentId, 0);
    }

    public final long getLastTrackPosition(long contentId) {
        return prefs().getLong("last_track_position_" + contentId, 0);
    }

    public final void setLastContentPlayingId(long id) {
        editor().putLong("last_content_playing_id", id).apply();
    }

    public final void setLastTrackId(long contentId, long trackId) {
        editor().putLong("last_track_id_" + contentId, trackId).apply();
    }

    public final void setLastTrackPosition(long contentId, long position) {
        // Track and position are independent keys written by separate calls, each with its own
        // apply().
        editor().putLong("last_track_position_" + contentId, position).apply();
    }
}
