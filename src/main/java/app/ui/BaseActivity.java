/*
 * Base for the app's activities, applying the user's language and time zone and handling back
 * presses. Before creation, attachBaseContext hands the platform a context wrapped in the language
 * from NetworkMonitor.Companion.language() on API 24 and up. onCreate then sets the process-wide
 * default time zone and Locale and updates this activity's resources for the same language. A back
 * callback sends every back press to finishActivity(), which subclasses may override.
 * handleBackPress() gives a two-press exit, using the backPressedOnce flag as a two-second window.
 */
package app.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

import app.data.NetworkMonitor;
import app.data.ResourceIds;
import app.tools.TimeZones;

import java.util.Locale;
import java.util.TimeZone;

import kotlin.jvm.internal.Intrinsics;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Set by the first handleBackPress() call and cleared by the delayed reset. While it is true,
     * the next press finishes the activity.
     */
    private boolean backPressedOnce = false;

    /**
     * Kotlin $default bridge. Bit 0 of mask means the caller left out light, so false is used. For
     * example, mask 1 with light true still passes false. A non-null marker means a super call and
     * throws.
     */
    public static void hideStatusBarBackground$default(BaseActivity activity, boolean light, int mask, Object marker) {
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: hideStatusBarBackground");
        }
        activity.hideStatusBarBackground((mask & 1) != 0 ? false : light);
    }

    /**
     * Both defaults are JVM-wide, so every later date and number format in the process follows
     * them. Only the language "fa" selects TimeZones.instance.getIranZone(); any other value uses
     * getCurrentZone().
     */
    private final void applyLocale() {
        String language = NetworkMonitor.Companion.language();
        if (Intrinsics.areEqual(language, "fa")) {
            TimeZones instance = TimeZones.instance;
            TimeZone.setDefault(instance.getIranZone());
        }else {
            TimeZones instance = TimeZones.instance;
            TimeZone.setDefault(instance.getCurrentZone());
        }
        // The language must be non-null here, because Locale's constructor rejects null even
        // though the "fa" check above accepts it.
        Locale locale = new Locale(language);
        Locale.setDefault(locale);

        //apply the locale to the resources configuration...
        Configuration config = getResources().getConfiguration();
        config.setLocale(locale);
        // Setting the layout direction from the locale makes right-to-left languages mirror their
        // layouts.
        config.setLayoutDirection(locale);
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }

    /**
     * Below API 24 this returns base unchanged, so only applyLocale() in onCreate localizes the
     * activity there. It runs from attachBaseContext, before onCreate, so resources read through
     * the returned context already use the chosen locale.
     */
    private final Context wrapContextLocale(Context base) {
        if (Build.VERSION.SDK_INT >= 24) {
            String language = NetworkMonitor.Companion.language();
            Locale locale = new Locale(language);
            Locale.setDefault(locale);

            Configuration config = base.getResources().getConfiguration();
            config.setLocale(locale);
            config.setLayoutDirection(locale);

            // createConfigurationContext yields a new Context whose resources are resolved with
            // config.
            Context ctx = base.createConfigurationContext(config);
            return ctx;
        }

        return base;
    }

    /** Kotlin callers leave out light, as its default (false) in the $default form above. */
    protected final void hideStatusBarBackground() {
        hideStatusBarBackground(false);
    }

    protected final void hideStatusBarBackground(boolean light) {
        // The extra flag 8192 is added only when light is requested on API 23 or higher. For
        // example, with light true the flags are 1280 on API 22 and 9472 on API 23.
        int flags = ((light && Build.VERSION.SDK_INT >= 23) ? (256 | 1024 | 8192) : 256 | 1024);
        getWindow().getDecorView().setSystemUiVisibility(flags);
        // With a transparent status bar, content laid out under it shows through.
        getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    public final void overrideEnterTransition(int enterAnim, int exitAnim) {
        // 0 is OVERRIDE_TRANSITION_OPEN. Below 34, overridePendingTransition applies only to the
        // next transition, so call it right after startActivity().
        if (android.os.Build.VERSION.SDK_INT >= 34) {
            overrideActivityTransition(0,enterAnim,exitAnim);
        }else {
            overridePendingTransition(enterAnim, exitAnim);
        }
    }

    public final void overrideExitTransition(int enterAnim, int exitAnim) {
        // 1 is OVERRIDE_TRANSITION_CLOSE. Below 34, call this right after finish().
        if (android.os.Build.VERSION.SDK_INT >= 34) {
            overrideActivityTransition(1,enterAnim,exitAnim);
        }else {
            overridePendingTransition(enterAnim, exitAnim);
        }
    }

    public final void setNavigationBarColor(int color) {
        getWindow().setNavigationBarColor(color);
    }

    public final void setStatusBarColor(int color) {
        getWindow().setStatusBarColor(color);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The wrapping has to happen before super stores the base context, otherwise the activity
        // would keep the unlocalized one.
        super.attachBaseContext(wrapContextLocale(newBase));
    }

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // applyLocale() runs after super.onCreate and before any subclass inflates views.
        super.onCreate(savedInstanceState);


        //apply default language...
        applyLocale();


        //handle back presses...
        getOnBackPressedDispatcher().addCallback(new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                finishActivity();
            }
        });
    }

    
    /**
     * Subclasses override this to change what back does. The default, finishAfterTransition(),
     * runs any return transition before finishing.
     */
    protected void finishActivity() {
        finishAfterTransition();
    }

    /** Does what a back press does: the registered back callbacks, by default finishActivity(). */
    public void doOnBackPressed() {
        getOnBackPressedDispatcher().onBackPressed();
    }

    /**
     * Nothing in this class calls this method; a subclass opts in, for example from
     * finishActivity(). Example: a press at 0 s shows the toast, and a press at 1.5 s finishes. A
     * press at 2.5 s shows the toast again, because the flag was reset at 2 s.
     */
    protected final void handleBackPress() {
        if (backPressedOnce) {
            finishAfterTransition();
        }else {
            backPressedOnce = true;

            Toast toast = Toast.makeText(this, ResourceIds.pressBackAgainMessage, Toast.LENGTH_SHORT);
            toast.show();


            //reset the back press flag after two seconds...
            NetworkMonitor.Companion.handler().postDelayed(() -> {
                backPressedOnce = false;
            }, 2000L);
        }
    }
}
