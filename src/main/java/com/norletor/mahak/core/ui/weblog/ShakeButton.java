/*
 * Shows a floating popup button on the current activity when the device is shaken, and opens the
 * weblog screen when that button is tapped. register hooks an accelerometer listener and activity
 * lifecycle callbacks into the application. Each started FragmentActivity other than
 * ActivityWeblog gets a new popup through showButton, which also points the shake detector at that
 * activity. A shake calls showShakeButton to display the stored popup, and a tap dismisses it and
 * starts ActivityWeblog. The popup, sensor manager and sensor are static fields shared by all
 * these paths, and any paused activity dismisses whatever popup is stored.
 */
package com.norletor.mahak.core.ui.weblog;

import util.ConnectivityUtil;
import dsl.LayoutSizes;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;

import app.network.ApiSession;

import app.motion.ShakeDetector;

import app.ui.ColorRes;

import android.app.Activity;
import android.app.Application;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.core.view.GravityCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import extensions.NumberKt;

import ui.ripple.RippleDrawablesKt;
import ui.ripple.RoundedDrawable;

import weblog.WeblogInterceptor;

import logging.Logger;

/**
 * Shows a floating button that opens the weblog screen when the device is shaken.
 */
public final class ShakeButton {
    public static final ShakeButton INSTANCE = new ShakeButton();
    /**
     * Holds the popup built for the most recently started activity. It is null until the first
     * showButton call and is overwritten on each later call.
     */
    private static PopupWindow popupWindow = null;

    /**
     * setTarget is called only from showButton, always with a FragmentActivity, so the cast in
     * this callback holds for every target set here.
     */
    private static final ShakeDetector shakeListener = new ShakeDetector(activity -> showShakeButton((FragmentActivity) activity));
    private static final ActivityLifecycleListener lifecycleCallbacks = new ActivityLifecycleListener();
    /**
     * Both fields stay null when ConnectivityUtil returns no SensorManager, and register then adds
     * no listeners at all.
     */
    private static SensorManager sensorManager = null;
    private static Sensor sensor = null;

    private ShakeButton() {}

    public static final PopupWindow getPopupWindow() {
        return popupWindow;
    }

    /**
     * Does nothing visible unless a popup exists, is hidden, and the activity is at least started. It anchors to the first child of
     * the content view, or to null if the content view is not a ViewGroup. Negative 4dp offsets
     * move it towards the bottom-end corner. Every shake also installs a WeblogInterceptor when no
     * app config is set.
     */
    private static final Unit showShakeButton(FragmentActivity activity) {
        Logger.INSTANCE.log("on shaked so showing shake button");
        if (popupWindow != null && !popupWindow.isShowing() && activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            PopupWindow result = popupWindow;
            if (result != null) {
                View view = activity.findViewById(android.R.id.content);
                // When the content view is missing or is not a ViewGroup, the anchor becomes null
                // instead of the cast throwing.
                ViewGroup content = view instanceof ViewGroup ? (ViewGroup) view : null;
                ViewGroup container = content;
                result.showAtLocation(container != null ? container.getChildAt(0) : null, GravityCompat.END | Gravity.BOTTOM, -NumberKt.dpToPx(4), -NumberKt.dpToPx(4));
            }
        }
        if (ApiSession.INSTANCE.getAppConfig() == null) {
            ApiSession.INSTANCE.setAppConfig(new WeblogInterceptor());
        }
        return Unit.INSTANCE;
    }

    /**
     * Runs when the popup button is tapped. It hides the popup first and then opens the weblog
     * screen on the same activity; onActivityStarted gives that screen no button of its own.
     */
    private static final Unit dismissPopup(FragmentActivity activity) {
        PopupWindow result = popupWindow;
        if (result != null) {
            // Errors while dismissing are caught and ignored.
            Object outcome;
            try {
                Result.Companion companion = Result.Companion;
                result.dismiss();
                outcome = Unit.INSTANCE;
            } catch(Throwable th) {
                Result.Companion companion2 = Result.Companion;
                outcome = ResultKt.createFailure(th);
            }
            // The outcome is dropped: a failure here is ignored.
        }
        ActivityWeblog.Companion.start(activity);
        return Unit.INSTANCE;
    }

    /**
     * Builds a new focusable, content-wrapping popup for this activity and stores it in
     * popupWindow. It then retargets the shake detector, so the next shake shows the popup on this
     * activity. The circular background is styled by configureCircleDrawable.
     */
    public final void showButton(FragmentActivity activity) {
        WeblogButtonUI buttonUI = new WeblogButtonUI(activity, () -> dismissPopup(activity));
        PopupWindow window = new PopupWindow(buttonUI.createView(), LayoutSizes.wrapContent(), LayoutSizes.wrapContent());
        window.setBackgroundDrawable(RippleDrawablesKt.createCircleDrawable(activity, (v) -> {
            return configureCircleDrawable((RoundedDrawable) v);
        }));
        window.setFocusable(true);
        popupWindow = window;
        shakeListener.setTarget(activity);
    }

    /**
     * Fills the circle with the weblog button colour and adds a 4dp shadow. It returns Unit so
     * that it fits the drawable builder's callback.
     */
    private static final Unit configureCircleDrawable(RoundedDrawable circleDrawable) {
        circleDrawable.setFillColorRes(ColorRes.weblogButtonBackground);
        circleDrawable.setShadowRadius(NumberKt.dpToPxFloat(4));
        return Unit.INSTANCE;
    }

    /**
     * Calling unregister first keeps a repeated register from adding the lifecycle callbacks or
     * the sensor listener twice. Both are added only when a SensorManager is obtained.
     */
    public final void register(Application app) {
        unregister(app);
        Logger.INSTANCE.log("registring shake button");
        sensorManager = ConnectivityUtil.getSensorManager(app);
        SensorManager result = sensorManager;
        sensor = result != null ? result.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) : null;
        if (sensorManager != null) {
            app.registerActivityLifecycleCallbacks(lifecycleCallbacks);
            SensorManager result3 = sensorManager;
            if (result3 != null) {
                result3.registerListener(shakeListener, sensor, SensorManager.SENSOR_DELAY_UI);
            }
        }
    }

    /**
     * Dismisses the popup and removes the sensor listener, each in its own catch, so a failure in
     * one step does not stop the next. The lifecycle callbacks are removed last, outside any
     * catch.
     */
    public final void unregister(Application app) {
        PopupWindow result = popupWindow;
        if (result != null) {
            Object outcome;
            try {
                Result.Companion companion = Result.Companion;
                result.dismiss();
                outcome = Unit.INSTANCE;
            } catch(Throwable th) {
                Result.Companion companion2 = Result.Companion;
                outcome = ResultKt.createFailure(th);
            }
            // The outcome is dropped: a failure here is ignored.
        }
        SensorManager result3 = sensorManager;
        if (result3 != null) {
            Object outcome;
            try {
                Result.Companion companion = Result.Companion;
                result3.unregisterListener(shakeListener, sensor);
                outcome = Unit.INSTANCE;
            } catch(Throwable th) {
                Result.Companion companion2 = Result.Companion;
                outcome = ResultKt.createFailure(th);
            }
            // The outcome is dropped: a failure here is ignored.
        }
        app.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    /**
     * Dismisses the stored popup when any activity pauses and builds a new one when a
     * FragmentActivity starts. The other callbacks either log or do nothing.
     */
    private static final class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Logger.INSTANCE.log("on paused activity:" + activity.getClass());
            PopupWindow result = ShakeButton.getPopupWindow();
            if (result != null) {
                Object outcome;
                try {
                    Result.Companion companion = Result.Companion;
                    result.dismiss();
                    outcome = Unit.INSTANCE;
                } catch(Throwable th) {
                    Result.Companion companion2 = Result.Companion;
                    outcome = ResultKt.createFailure(th);
                }
                // The outcome is dropped: a failure here is ignored.
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            Logger.INSTANCE.log("on activity resumed:" + activity.getClass());
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            Logger.INSTANCE.log("on activity started:" + activity.getClass());
            // ActivityWeblog is skipped here, so the weblog screen never gets a button that would
            // open the weblog screen again.
            if ((activity instanceof FragmentActivity) && !(activity instanceof ActivityWeblog)) {
                ShakeButton.INSTANCE.showButton((FragmentActivity)activity);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }
    }
}
