/*
 * Base activity for full-screen playback: it uses one fixed theme whatever the stored level,
 * extends the window edge to edge into the display cutout, and hides the system bars once
 * attached. After that the bars follow the player controller, appearing while the controller is
 * shown and hiding when it goes.
 */
package app.media;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.media3.ui.PlayerView;

import app.ui.R;


import logging.Logger;

public abstract class PlayerActivity extends ThemedActivity implements PlayerView.ControllerVisibilityListener {

    @Override
    public int resolveThemeRes(int level) {
        // The level is ignored, so every stored level gives the player theme.
        return R.style.Theme_Player;
    }

    @Override
    public void onVisibilityChanged(int visibility) {
        // Any value other than VISIBLE, including INVISIBLE and GONE, hides the bars.
        if (visibility == View.VISIBLE) {
            showSystemBars();
        } else {
            hideSystemBars();
        }
    }

    protected final void hideSystemBars() {
        getInsetsController().hide(WindowInsetsCompat.Type.systemBars());
    }

    protected final void showSystemBars() {
        getInsetsController().show(WindowInsetsCompat.Type.systemBars());
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Logger.INSTANCE.log("on attached to window");
        // Lets the content draw behind the system bars instead of being inset by them.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);

        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        int sdk = Build.VERSION.SDK_INT;
        // Short-edge cutout mode exists from API 28, and the fit-insets settings from API 30, so
        // older versions skip these steps.
        if (sdk >= Build.VERSION_CODES.P) {
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        if (sdk >= Build.VERSION_CODES.R) {
            attributes.setFitInsetsIgnoringVisibility(true);
            attributes.setFitInsetsTypes(WindowInsets.Type.statusBars());
        }
        // The edited attributes take effect only once they are set back on the window.
        getWindow().setAttributes(attributes);
        getInsetsController().setSystemBarsBehavior(2);
        hideSystemBars();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate creates the insets controller that hideSystemBars and showSystemBars
        // depend on.
        super.onCreate(savedInstanceState);
        setStatusBarColor(805306368);
        setNavigationBarColor(805306368);
    }
}
