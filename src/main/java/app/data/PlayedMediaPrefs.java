/*
 * Remembers which pages' media has been played, one boolean per page id, in its own "Yadovinva"
 * preferences file. Keeping it apart from the main file lets clearAll wipe every played flag
 * without touching other settings.
 */
package app.data;

import android.content.Context;
import android.content.SharedPreferences;

import kotlin.jvm.internal.Intrinsics;

public final class PlayedMediaPrefs {
    public static final PlayedMediaPrefs INSTANCE = new PlayedMediaPrefs();

    private PlayedMediaPrefs() {
    }

    private final SharedPreferences prefs() {
        Context context = NetworkMonitor.INSTANCE.getContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences("Yadovinva", 0);
        Intrinsics.checkNotNullExpressionValue(sharedPreferences, "getSharedPreferences(...)");
        return sharedPreferences;
    }

    private final SharedPreferences.Editor editor() {
        SharedPreferences.Editor editor = prefs().edit();
        Intrinsics.checkNotNullExpressionValue(editor, "edit(...)");
        return editor;
    }

    public final boolean isPagePlayed(long pageId) {
        // Keys append the page id: page 7 uses "played_page_media_7". A page never marked reads as
        // false.
        return prefs().getBoolean("played_page_media_" + pageId, false);
    }

    public final void markPagePlayed(long pageId) {
        editor().putBoolean("played_page_media_" + pageId, true).apply();
    }

    public final void clearAll() {
        // Clears every key in the "Yadovinva" file only.
        prefs().edit().clear().apply();
    }
}
