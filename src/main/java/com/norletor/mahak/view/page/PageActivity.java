/*
 * Base page screen that owns a shared player live data, a page refresh receiver and two activity
 * result launchers used for payment. A payment request either launches the payment flow at once or
 * first shows an alert. The alert's confirm button opens profile editing, and payment starts only
 * if that edit reports true. The receiver is registered in onStart and forwards refresh events to
 * notifyRefreshPage. The player held in the live data is paused in onPause and released in
 * onDestroy.
 */
package com.norletor.mahak.view.page;

import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.lifecycle.MutableLiveData;

import kotlin.Result;

import app.media.ThemedActivity;
import app.exoplayer.ForwardingExoPlayer;
import app.data.ResourceIds;
import theme.Styles;

import com.norletor.mahak.core.ui.dialog.AlertDialog.AlertDialogBuilder;
import com.norletor.mahak.core.ui.dialog.DialogExtensionsKt;
import com.norletor.mahak.module.payment.model.Paymentable;
import com.norletor.mahak.service.ServiceBgMusic;
import com.norletor.mahak.view.user.ActivityProfileEdit;

import com.norletor.mahak.module.payment.PaymentExtKt;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public abstract class PageActivity extends ThemedActivity {
    /**
     * onPause and onDestroy cast this value to ForwardingExoPlayer, so any other non-null value
     * here would fail the cast.
     */
    private final MutableLiveData liveData = new MutableLiveData();

    /**
     * Launcher for profile editing, kept so it can be unregistered before a new one replaces it.
     */
    private ActivityResultLauncher resultLauncher;
    /**
     * Launcher for the payment flow, kept so it can be unregistered before a new one replaces it.
     */
    private ActivityResultLauncher paymentLauncher;

    protected final MutableLiveData getLiveData() {return liveData;}

    public final void requestPayment(boolean showAlert, Paymentable paymentable, Function1 onResult) {
        Intrinsics.checkNotNullParameter(paymentable, "paymentable");
        Intrinsics.checkNotNullParameter(onResult, "onResult");
        if (showAlert) {
            // With the alert, nothing launches until the user confirms; the lambda sets the title,
            // message and buttons.
            DialogExtensionsKt.showAlertDialog$default(this, 0, (Function1<AlertDialogBuilder, Unit>) dialogBuilder -> {PageActivity.buildPaymentAlert(this, paymentable, onResult, (AlertDialogBuilder) dialogBuilder);return Unit.INSTANCE;}, 1, null);
        }else {
            ActivityResultLauncher activityResultLauncher = paymentLauncher;
            if (activityResultLauncher != null) {
                // Unregistering the previous launcher leaves only one payment launcher registered
                // with the result registry per request.
                activityResultLauncher.unregister();
            }

            paymentLauncher = PaymentExtKt.registerLauncher(paymentable, getActivityResultRegistry(), onResult);

            ActivityResultLauncher activityResultLauncher2 = paymentLauncher;
            if (activityResultLauncher2 != null) {
                activityResultLauncher2.launch(paymentable);
            }
        }
    }

    private static final Unit buildPaymentAlert(final PageActivity $this, final Paymentable $paymentable, Function1 $onResult, final AlertDialogBuilder $this$alert) {
        Intrinsics.checkNotNullParameter($this$alert, "$this$alert");
        $this$alert.setTitleRes(ResourceIds.paymentAlertTitle);
        $this$alert.setMessageRes(ResourceIds.paymentAlertMessage);
        AlertDialogBuilder.setPositiveButtonRes$default($this$alert, ResourceIds.paymentAlertConfirm, 0, () -> {PageActivity.launchProfileEdit($this, $paymentable, $onResult);return Unit.INSTANCE;}, 2, null);
        // The negative button gets no action, so cancelling runs no code here and onResult is not
        // called.
        AlertDialogBuilder.setNegativeButtonRes$default($this$alert, ResourceIds.negativeButton, 0, null, 6, null);
        return Unit.INSTANCE;
    }

    private static final Unit launchProfileEdit(final PageActivity $this, final Paymentable $paymentable, Function1 $onResult) {
        ActivityResultLauncher activityResultLauncher = $this.resultLauncher;
        if (activityResultLauncher != null) {
            activityResultLauncher.unregister();
        }

        // The edit result arrives as a Boolean and decides whether payment goes ahead.
        Function1 activityResultCallback = result -> {
            PageActivity.startPayment($this, $paymentable, $onResult, ((Boolean)result).booleanValue());
            return Unit.INSTANCE;
        };
        $this.resultLauncher = ActivityProfileEdit.Launcher.register($this.getActivityResultRegistry(), activityResultCallback);

        ActivityResultLauncher activityResultLauncher2 = $this.resultLauncher;
        if (activityResultLauncher2 != null) {
            // TRUE is the input handed to the profile edit launcher.
            activityResultLauncher2.launch(Boolean.TRUE);
        }

        return Unit.INSTANCE;
    }

    private static final Unit startPayment(final PageActivity $this, final Paymentable $paymentable, Function1 $onResult, final boolean edited) {
        ActivityResultLauncher activityResultLauncher = $this.paymentLauncher;
        if (activityResultLauncher != null) {
            activityResultLauncher.unregister();
        }

        // When editing reports false, the old payment launcher is still unregistered, but no new
        // one is launched and onResult is not called from here.
        if (edited) {
            $this.paymentLauncher = PaymentExtKt.registerLauncher($paymentable, $this.getActivityResultRegistry(), $onResult);

            ActivityResultLauncher activityResultLauncher2 = $this.paymentLauncher;
            if (activityResultLauncher2 != null) {
                activityResultLauncher2.launch($paymentable);
            }
        }

        return Unit.INSTANCE;
    }

    private PageRefreshReceiver receiver;

    public abstract void notifyRefreshPage(final long pageId, final long time);

    private void registerPageReceiver() {
        // Clearing first stops repeated onStart calls from registering a second receiver.
        unregisterPageReceiver();
        receiver = PageRefreshReceiver.companion.register(this, (pageId, time) -> {
            // Page ids and times arrive boxed as Number and are unboxed to long.
            notifyRefreshPage(((Number) pageId).longValue(), ((Number) time).longValue());
            return Unit.INSTANCE;
        });
    }

    private void unregisterPageReceiver() {
        PageRefreshReceiver pageReceiver = receiver;
        if (pageReceiver != null) {
            unregisterReceiver(pageReceiver);
        }

        receiver = null;
    }

    @Override
    public int resolveThemeRes(final int res) {
        return Styles.pageTheme;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideStatusBarBackground(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        registerPageReceiver();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Binds the background music controller after every resume.
        ServiceBgMusic.Controller.bind(this);
    }

    @Override
    protected void onPause() {
        ForwardingExoPlayer exoPlayer = (ForwardingExoPlayer) liveData.getValue();
        if (exoPlayer != null) {
            // Pause the player; a failure is caught and not rethrown
            Object result;
            try {
                exoPlayer.pause();
                result = Unit.INSTANCE;
            }catch (Throwable th) {
                result = ResultKt.createFailure(th);
            }
        }

        // The player is paused before the base pause runs.
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        ForwardingExoPlayer exoPlayer = (ForwardingExoPlayer) liveData.getValue();
        if (exoPlayer != null) {
            // Release happens only here, so a player paused in onPause is kept until the activity
            // is destroyed.
            exoPlayer.release();
        }

        // The receiver is registered in onStart but removed only here or at the next onStart, so
        // it still receives while the activity is stopped.
        unregisterPageReceiver();
        super.onDestroy();
    }
}
