/*
 * Base activity that applies the stored language and theme level before any views exist and reacts
 * when either changes. attachBaseContext wraps the context with the language on API 24 and newer.
 * onCreate reads the level, sets the theme before super.onCreate, and then updates the resources'
 * locale in place. Between onStart and onDestroy it listens to shared preferences: a language
 * change goes to onLanguageChanged, and a theme-name change recreates the activity. It also
 * watches the repository's user data for a new level.
 */
package app.media;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.activity.ComponentActivity;
import androidx.activity.OnBackPressedCallback;

import app.data.AppPrefs;
import app.data.AttrIds;
import app.database.migrations.DataRepository;

import kotlinx.coroutines.DisposableHandle;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public abstract class LocaleActivity extends ComponentActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Theme level in use; it is read from the repository in onCreate and replaced by the first
     * number of each user-data update that differs from it.
     */
    private int themeIndex = 0;
    private SharedPreferences prefs;

    /**
     * The observer calls restartActivity only while this is true; it starts false.
     */
    private boolean canRecreate = false;

    public abstract int resolveThemeRes(int level);

    private DisposableHandle disposable;

    private boolean recreateOnLang = true;

    /**
     * Subclasses may override this to handle a language change without recreating; the default
     * recreates only when recreateOnLang is set.
     */
    protected void onLanguageChanged() {
        if (recreateOnLang) {
            recreate();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        Intrinsics.checkNotNullParameter(newBase, "context");
        // Wrapping happens before super so resources taken from the base context already use the
        // chosen language.
        super.attachBaseContext(wrapWithLocale(newBase));
    }

    protected final void hideStatusBarBackground(boolean isDarkIcons) {
        // LAYOUT_STABLE with LAYOUT_FULLSCREEN lets content draw under the status bar, and the
        // transparent color makes that area show through.
        int sysFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

        // The light-status-bar flag exists only from API 23, so on older versions dark icons are
        // not requested.
        if (isDarkIcons && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            sysFlags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }

        getWindow().getDecorView().setSystemUiVisibility(sysFlags);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * Apply user-selected language preference to current resources
     */
    protected void applyLocale() {
        Locale locale = new Locale(AppPrefs.INSTANCE.getLang());
        // setDefault changes the process-wide default locale, which also affects formatting
        // outside this activity.
        Locale.setDefault(locale);

        Configuration config = getResources().getConfiguration();
        config.setLocale(locale);
        // Layout direction follows the locale, so right-to-left languages mirror the layout.
        config.setLayoutDirection(locale);

        Resources res = getResources();
        // Updates the current resources in place; below API 24, where wrapWithLocale returns the
        // base unchanged, this is the only step that applies the language.
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    /**
     * Wraps the base context with the chosen language
     */
    private Context wrapWithLocale(Context base) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The language is read through the base context because at attach time this activity's
            // own resources are not ready.
            String langCode = AppPrefs.INSTANCE.getLangFrom(base);
            Locale locale = new Locale(langCode);
            Locale.setDefault(locale);

            Configuration config = base.getResources().getConfiguration();
            config.setLocale(locale);
            config.setLayoutDirection(locale);

            return base.createConfigurationContext(config);
        }
        return base;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        DataRepository repo =DataRepository.INSTANCE;
        themeIndex = repo.readStoredLevel();

        // The theme is set before super.onCreate so the window and the views that super creates
        // use it.
        int styleRes = resolveThemeRes(themeIndex);
        setTheme(styleRes);
        super.onCreate(savedInstanceState);

        applyLocale();

        prefs = getSharedPreferences("Yadovin", Context.MODE_PRIVATE);

        getOnBackPressedDispatcher().addCallback(new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // Back presses finish with a transition; subclasses can change this by overriding
                // exitWithTransition.
                exitWithTransition();
            }
        });

        repo.getUserLiveData().observe(this, new LocaleFunctionObserver(raw -> {
            if (raw != null) {
                // The raw value is a comma-separated list; "3,1" becomes [3, 1], and the first
                // number, 3, is the level. Integer.parseInt throws on a blank or non-numeric part.
                List<String> values = StringsKt.split((String) raw, new String[]{","}, false, 0);

                List<Integer> numbers = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(values, 10));
                for (String value : values) {
                    numbers.add(Integer.parseInt(value));
                }

                Integer num = (Integer) CollectionsKt.firstOrNull(numbers);
                // The Integer is unboxed for the comparison, so the same level delivered again
                // changes nothing.
                if (num != null && num != themeIndex) {
                    themeIndex = num;
                    if (canRecreate) restartActivity();
                }
            }
            return Unit.INSTANCE;
        }));
    }

    private void restartActivity(){
        Intent intent = new Intent(this, getClass());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        // Restarts with CLEAR_TOP and no enter animation; the exit animation comes from
        // AttrIds.exitAnim.
        overridePendingTransition(0, AttrIds.exitAnim);
    }

    @Override
    protected void onDestroy() {
        // Any failure while disposing is caught and dropped so that super.onDestroy still runs.
        try {
            Result.Companion companion = Result.Companion;
            if (disposable != null) {
                assert disposable != null;
                disposable.dispose();
            }
        } catch (Throwable throwable) {
            Result.Companion companion = Result.Companion;
            ResultKt.createFailure(throwable);
        }

        super.onDestroy();

        // prefs is null if onCreate did not reach its assignment, so unregistering is skipped.
        if (prefs != null) {
            prefs.unregisterOnSharedPreferenceChangeListener(this);
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only the "lang" key and the key returned by getThemeName are handled; every other key is
        // ignored.
        if (Intrinsics.areEqual(key, "lang")) {
            onLanguageChanged();
        } else if (Intrinsics.areEqual(key, AppPrefs.INSTANCE.getThemeName())) {
            recreate();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered on every start and unregistered only in onDestroy, so changes are still
        // delivered while the activity is stopped.
        if (prefs != null) {
            prefs.registerOnSharedPreferenceChangeListener(this);
        }
    }

    protected void exitWithTransition() {
        finishAfterTransition();
    }
}
