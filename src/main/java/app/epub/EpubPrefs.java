/*
 * Keeps the e-book reader's display settings in the private SharedPreferences file "prefs_epub",
 * returning a fixed default for any key not yet written. Each getter and setter fetches the
 * preferences again through the context that NetworkMonitor supplies.
 */
package app.epub;

import android.content.Context;
import android.content.SharedPreferences;

import app.data.NetworkMonitor;

import kotlin.jvm.internal.Intrinsics;

public final class EpubPrefs {

    public static final EpubPrefs INSTANCE = new EpubPrefs();

    private EpubPrefs() {}

    private final SharedPreferences getPrefs() {
        Context ctx = NetworkMonitor.INSTANCE.getContext();
        // Mode 0 is Context.MODE_PRIVATE, so only this app can read the file.
        SharedPreferences prefs = ctx.getSharedPreferences("prefs_epub", 0);
        Intrinsics.checkNotNullExpressionValue(prefs, "getSharedPreferences(...)");
        return prefs;
    }

    public final int getHighlightColor() {
        // This class has no setter for this key, so here it always reads as the default unless the
        // key is written elsewhere.
        return getPrefs().getInt("epub_highlight_color", -7484391);
    }

    public final float getLineSpace() {
        return getPrefs().getFloat("epub_line_space", 1.1f);
    }

    public final int getPadding() {
        return getPrefs().getInt("epub_padding", 12);
    }

    public final float getScreenBrightness() {
        return getPrefs().getFloat("epub_screen_brightness", 0.5f);
    }

    public final float getTextSize() {
        return getPrefs().getFloat("epub_text_size", 16.0f);
    }

    public final int getTheme() {
        return getPrefs().getInt("epub_theme", 0);
    }

    public final void setLineSpace(float space) {
        // apply() updates the in-memory copy at once and writes to disk in the background, so a
        // getter called right after already sees the new value.
        getPrefs().edit().putFloat("epub_line_space", space).apply();
    }

    public final void setPadding(int padding) {
        getPrefs().edit().putInt("epub_padding", padding).apply();
    }

    public final void setScreenBrightness(float brightness) {
        getPrefs().edit().putFloat("epub_screen_brightness", brightness).apply();
    }

    public final void setTextSize(float size) {
        getPrefs().edit().putFloat("epub_text_size", size).apply();
    }

    public final void setTheme(int theme) {
        getPrefs().edit().putInt("epub_theme", theme).apply();
    }
}
