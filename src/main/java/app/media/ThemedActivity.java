/*
 * Base activity that picks its theme from the stored level and forces light mode before
 * super.onCreate, then creates the insets controller used for hiding and showing system bars.
 * Between onStart and onDestroy it listens to shared preferences: a language change recreates the
 * activity when canRecreate allows it, and a theme-name change always recreates it. It also
 * watches the repository's user data and takes the last number of each comma-separated value as
 * the new level.
 */
package app.media;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import app.data.AppPrefs;
import app.data.AttrIds;
import app.data.PlayedMediaPrefs;
import app.database.migrations.DataRepository;
import app.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public abstract class ThemedActivity extends BaseActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
    private int themeIndex = 0;
    /**
     * Created in onCreate; getInsetsController throws if it is read before then.
     */
    protected WindowInsetsControllerCompat windowInsetsController;

    private SharedPreferences prefs;

    /**
     * Decides whether a language change recreates the activity; it starts true.
     */
    private boolean canRecreate = true;
    /**
     * The user-data observer restarts the activity only while this is true; it starts false.
     */
    private boolean restartEnabled = false;

    public abstract int resolveThemeRes(int level);

    /**
     * Forces light mode. Override for custom day/night behavior.
     */
    protected void applyDefaultNightMode() {
        // Applies app-wide through AppCompatDelegate; it runs before setTheme so the chosen style
        // resolves in light mode.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        DataRepository repo = DataRepository.INSTANCE;
        themeIndex = repo.readStoredLevel();
        applyDefaultNightMode();

        int styleRes = resolveThemeRes(themeIndex);
        setTheme(styleRes);
        super.onCreate(savedInstanceState);

        windowInsetsController = new WindowInsetsControllerCompat(getWindow(), getWindow().getDecorView());
        prefs = getSharedPreferences("Yadovin", Context.MODE_PRIVATE);

        getOnBackPressedDispatcher().addCallback(new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // Back presses go to finishActivity, not to exitWithTransition.
                ThemedActivity.this.finishActivity();
            }
        });

        repo.getUserLiveData().observe(this, new ThemeFunctionObserver(raw -> {
            if (raw != null) {
                List<String> values = StringsKt.split((String) raw, new String[]{","}, false, 0);

                List<Integer> numbers = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(values, 10));
                for (String value : values) {
                    numbers.add(Integer.parseInt(value));
                }

                // The last number is used, so "3,1" gives level 1; parseInt throws on a blank or
                // non-numeric part.
                Integer num = (Integer) CollectionsKt.lastOrNull(numbers);
                // The Integer is unboxed for the comparison, so an unchanged level leaves
                // themeIndex as it is.
                if (num != null && num != themeIndex) {
                    themeIndex = num;
                    if (restartEnabled) restartActivity();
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
        overridePendingTransition(0, AttrIds.exitAnim);
    }

    public final int getThemeIndex() {
        return themeIndex;
    }

    public final void setThemeIndex(int themeIndex) {
        this.themeIndex = themeIndex;
    }

    protected final WindowInsetsControllerCompat getInsetsController() {
        WindowInsetsControllerCompat controller = this.windowInsetsController;
        if (controller != null) {
            return controller;
        }
        // This call always throws, so the null return after it is never reached.
        Intrinsics.throwUninitializedPropertyAccessException("windowInsetsControllerCompat");
        return null;
    }

    protected final void setInsetsController(WindowInsetsControllerCompat controller) {
        this.windowInsetsController = controller;
    }

    /**
     * Hides the status and navigation bars (swiping from an edge shows them for a while), or
     * shows them again.
     */
    protected final void setFullscreen(boolean fullscreen) {
        WindowInsetsControllerCompat controller = getInsetsController();
        if (fullscreen) {
            // With bars hidden, a swipe from an edge shows them for a short time, after which they
            // hide again.
            controller.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            controller.hide(WindowInsetsCompat.Type.systemBars());
        } else {
            controller.show(WindowInsetsCompat.Type.systemBars());
        }
    }

    protected final void setCanRecreate(boolean canRecreate) {
        this.canRecreate = canRecreate;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // prefs is null if onCreate did not reach its assignment.
        if (prefs != null) {
            prefs.unregisterOnSharedPreferenceChangeListener(this);
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (Intrinsics.areEqual(key, "lang")) {
            onLanguageChanged();
        } else if (Intrinsics.areEqual(key, AppPrefs.INSTANCE.getThemeName())) {
            recreate();
        }
    }

    protected void onLanguageChanged() {
        // With canRecreate false, a language change does not reach the visible screen until the
        // activity is next created.
        if (canRecreate) recreate();
    }

    protected final void exitWithTransition() {
        // Every entry in PlayedMediaPrefs is cleared before finishing, but only on this exit path.
        PlayedMediaPrefs.INSTANCE.clearAll();
        finishAfterTransition();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration repeats on every start and is undone only in onDestroy.
        if (prefs != null) {
            prefs.registerOnSharedPreferenceChangeListener(this);
        }
    }
}
