/*
 * Shows a video player in a full-screen dialog. When the dialog is created it sends a pause
 * request to ServiceBgMusic. It then lets the caller's initializer fill a fresh DialogConfig and
 * builds DialogPlayerFullScreenUI from that config and a callback that shows or hides the system
 * bars. Next it makes the window draw edge to edge behind a transparent status bar and hides the
 * bars. The insets controller and the UI exist only after onCreate, so dismiss or a bar toggle
 * before then throws.
 */
package com.norletor.mahak.view.reader.video;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;

import com.norletor.mahak.service.ServiceBgMusic;

import kotlin.Unit;

import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;

import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import dsl.LayoutSizes;

import app.exoplayer.ForwardingExoPlayer;

import styles.StyleIds;

public final class FullScreenPlayerDialog extends Dialog {
	/**
	 * Settings the initializer writes before the UI is built, which the UI then receives;
	 * cancelable starts as true unless the initializer changes it.
	 */
	public static final class DialogConfig {

		private boolean cancelable;
		private final Context context;
		private final FullScreenPlayerDialog dialog;
		private Function0<Unit> onClose;
		private Function0<Unit> onDismiss;
		private ForwardingExoPlayer media;

		public DialogConfig(Context context, FullScreenPlayerDialog fullScreenPlayerDialog) {
			Intrinsics.checkNotNullParameter(context, "context");
			Intrinsics.checkNotNullParameter(fullScreenPlayerDialog, "dialog");
			this.context = context;
			this.dialog = fullScreenPlayerDialog;
			this.cancelable = true;
		}

		/**
		 * Goes through the dialog's overridden dismiss, so the onClose callback still runs when
		 * the UI closes the dialog this way.
		 */
		public final void dismissDialog() {
			this.dialog.dismiss();
		}

		public final Function0<Unit> getOnDismiss() {
			return this.onDismiss;
		}

		public final ForwardingExoPlayer getMedia() {
			return media;
		}

		public final Function0<Unit> getOnClose() {
			return this.onClose;
		}

		public final boolean isCancelable() {
			return this.cancelable;
		}

		public final void setMedia(ForwardingExoPlayer media) {
			this.media = media;
		}

		public final void setOnClose(Function0<Unit> onClose) {
			this.onClose = onClose;
		}
	}

	/**
	 * Invoked once in each onCreate with a new DialogConfig, so values set in an earlier run are
	 * not kept.
	 */
	private final Function1<DialogConfig, Unit> initializer;
	/**
	 * Assigned only in onCreate; hideSystemBars and showSystemBars throw
	 * UninitializedPropertyAccessException if called before that.
	 */
	private WindowInsetsControllerCompat insetController;
	/**
	 * Assigned only in onCreate; dismiss reads it, so dismissing a dialog that was never created
	 * throws.
	 */
	private DialogPlayerFullScreenUI ui;

	public FullScreenPlayerDialog(Context context, Function1<DialogConfig, Unit> init) {
		super(context, StyleIds.fullScreenDialog);
		Intrinsics.checkNotNullParameter(context, "context");
		Intrinsics.checkNotNullParameter(init, "init");
		this.initializer = init;
	}

	/**
	 * Function reference the UI holds to reach the private changeSystemUiVisibility; the receiver
	 * is the dialog passed to the constructor.
	 */
	static final class SystemUiVisibilityCallback extends FunctionReferenceImpl implements Function1 {
		SystemUiVisibilityCallback(Object obj) {
			super(1, obj, FullScreenPlayerDialog.class, "changeSystemUiVisibility", "changeSystemUiVisibility(Z)V", 0);
		}

		@Override
		public Object invoke(Object obj) {
			// The argument is unboxed as a Boolean: true shows the bars, false hides them, and any
			// non-Boolean argument throws ClassCastException.
			onVisibilityChanged(((Boolean) obj).booleanValue());
			return Unit.INSTANCE;
		}

		public final void onVisibilityChanged(boolean visible) {
			((FullScreenPlayerDialog) this.receiver).changeSystemUiVisibility(visible);
		}
	}

	
	private void changeSystemUiVisibility(boolean changeSystemUiVisibility) {
		updateSystemUi(changeSystemUiVisibility);
	}

	private void updateSystemUi(boolean changeSystemUiVisibility) {
		if (changeSystemUiVisibility) {
			showSystemBars();
		} else {
			hideSystemBars();
		}
	}

	private void hideSystemBars() {
		WindowInsetsControllerCompat controller = this.insetController;
		if (controller == null) {
			// The Kotlin helper always throws, so the null assignment after it never takes effect.
			Intrinsics.throwUninitializedPropertyAccessException("insetController");
			controller = null;
		}
		controller.hide(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.navigationBars());
		WindowInsetsControllerCompat controller2 = this.insetController;
		if (controller2 == null) {
			Intrinsics.throwUninitializedPropertyAccessException("insetController");
		} else {
			controller = controller2;
		}
		// 2: bars reappear temporarily on swipe
		controller.setSystemBarsBehavior(2);
	}

	private static final void invokeOnDismiss(Function0 onDismiss, DialogInterface dialogInterface) {
		onDismiss.invoke();
	}

	
	/**
	 * Bars shown here stay visible until hideSystemBars runs again, because only hideSystemBars
	 * sets the swipe behaviour.
	 */
	private void showSystemBars() {
		WindowInsetsControllerCompat controller = this.insetController;
		if (controller == null) {
			Intrinsics.throwUninitializedPropertyAccessException("insetController");
			controller = null;
		}
		controller.show(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.navigationBars());
	}

	@Override
	public void dismiss() {
		DialogPlayerFullScreenUI dialogPlayerFullScreenUI = this.ui;
		if (dialogPlayerFullScreenUI == null) {
			Intrinsics.throwUninitializedPropertyAccessException("ui");
			dialogPlayerFullScreenUI = null;
		}
		// onClose runs while the dialog is still showing, before super.dismiss; any onDismiss
		// listener fires later, inside super.dismiss.
		Function0 onClose = dialogPlayerFullScreenUI.getDialogBuilder().getOnClose();
		if (onClose != null) {
			onClose.invoke();
		}
		super.dismiss();
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		Context musicContext = getContext();
		Intrinsics.checkNotNullExpressionValue(musicContext, "getContext(...)");
		// The pause request goes out before the initializer runs, so it is sent even if the config
		// sets no media.
		ServiceBgMusic.Controller.sendPause(musicContext);
		Context context = getContext();
		Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
		DialogConfig dialogConfig = new DialogConfig(context, this);
		// Runs before the UI is built, so the UI and the lines below see the values the
		// initializer set.
		this.initializer.invoke(dialogConfig);
		Context context2 = getContext();
		Intrinsics.checkNotNullExpressionValue(context2, "getContext(...)");
		this.ui = new DialogPlayerFullScreenUI(context2, dialogConfig, new SystemUiVisibilityCallback(this));
		// Cancelable comes from the config, so the initializer decides whether back or an outside
		// touch closes the dialog.
		setCancelable(dialogConfig.isCancelable());
		Function0 onDismiss = dialogConfig.getOnDismiss();
		if (onDismiss != null) {
			// A listener is registered only when onDismiss is non-null; otherwise the dialog keeps
			// its default dismiss handling.
			setOnDismissListener(dialogInterface -> invokeOnDismiss(onDismiss, dialogInterface));
		}
		DialogPlayerFullScreenUI dialogPlayerFullScreenUI = this.ui;
		if (dialogPlayerFullScreenUI == null) {
			Intrinsics.throwUninitializedPropertyAccessException("ui");
			dialogPlayerFullScreenUI = null;
		}
		setContentView(dialogPlayerFullScreenUI.createView(), new ViewGroup.LayoutParams(LayoutSizes.matchParent(), LayoutSizes.matchParent()));
		Window window = getWindow();
		Intrinsics.checkNotNull(window);
		DialogPlayerFullScreenUI dialogPlayerFullScreenUI2 = this.ui;
		if (dialogPlayerFullScreenUI2 == null) {
			Intrinsics.throwUninitializedPropertyAccessException("ui");
			dialogPlayerFullScreenUI2 = null;
		}
		// Built after setContentView, from this window and the UI's view; hideSystemBars at the
		// end depends on it.
		this.insetController = new WindowInsetsControllerCompat(window, dialogPlayerFullScreenUI2.createView());
		Window window2 = getWindow();
		Intrinsics.checkNotNull(window2);
		// With fitting turned off, content draws behind the system bars, and a status bar colour
		// of 0 makes that bar fully transparent.
		WindowCompat.setDecorFitsSystemWindows(window2, false);
		Window window3 = getWindow();
		Intrinsics.checkNotNull(window3);
		window3.setStatusBarColor(0);
		// The dialog opens with the bars hidden; the UI can bring them back through the visibility
		// callback.
		hideSystemBars();
	}
}
