/*
 * Carries in-app page refresh signals: RefreshBroadcaster sends a package-scoped broadcast with a
 * sender id and type, and receivers built by register hand those two values to their callback.
 * Callers keep the receiver that register returns, since it is the one registered with the
 * context.
 */
package com.norletor.mahak.view.page;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class PageRefreshReceiver extends BroadcastReceiver {
    public static final String ACTION_REFRESH_PAGE = "ir.yadgirinovin.action.REFRESH_PAGE";
    private static final String EXTRA_SENDER_ID = "extra.SENDER_ID";
    private static final String EXTRA_SENDER_TYPE = "extra.SENDER_TYPE";
    /**
     * Callback given (senderId, senderType) as boxed Longs for each accepted refresh.
     */
    private final Function2 notify;
    /**
     * Shared static entry point for sending refreshes and registering receivers.
     */
    public static final RefreshBroadcaster companion = new RefreshBroadcaster(null);

    public PageRefreshReceiver(Function2 notify) {
        Intrinsics.checkNotNullParameter(notify, "notify");
        this.notify = notify;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String logAction;
        Intrinsics.checkNotNullParameter(context, "context");
        timber.log.Timber.Forest logger = timber.log.Timber.Forest;
        StringBuilder sb = new StringBuilder();
        sb.append("page refresh action:");
        if (intent != null) {
            logAction = intent.getAction();
        } else {
            logAction = null;
        }
        sb.append(logAction);
        logger.d(sb.toString());
        if (intent != null) {
            String action = intent.getAction();
            if (Intrinsics.areEqual(action, ACTION_REFRESH_PAGE)) {
                // Missing extras read as 0; a type of 0 or below skips the callback, so a
                // broadcast with senderType 0 is logged but never reaches notify.
                long senderId = intent.getLongExtra(EXTRA_SENDER_ID, 0L);
                long senderType = intent.getLongExtra(EXTRA_SENDER_TYPE, 0L);
                logger.d("page refresh broadcast with senderId:" + senderId + " and senderType:" + senderType);
                if (senderType > 0) {
                    this.notify.invoke(Long.valueOf(senderId), Long.valueOf(senderType));
                }
            }
        }
    }

    public static final class RefreshBroadcaster {
        /**
         * Takes an unused marker and delegates to the private constructor; the static companion
         * field is built through it.
         */
        public RefreshBroadcaster(DefaultConstructorMarker marker) {
            this();
        }

        private RefreshBroadcaster() {
        }

        public final void sendRefresh(Context context, long senderId, long senderType) {
            Intrinsics.checkNotNullParameter(context, "context");
            // Setting the package limits delivery to receivers in this app.
            context.sendBroadcast(new Intent().setAction(PageRefreshReceiver.ACTION_REFRESH_PAGE).setPackage(context.getPackageName()).putExtra(PageRefreshReceiver.EXTRA_SENDER_ID, senderId).putExtra(PageRefreshReceiver.EXTRA_SENDER_TYPE, senderType));
        }

        public final PageRefreshReceiver register(Context context, Function2 callback) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(callback, "callback");
            PageRefreshReceiver receiver = new PageRefreshReceiver(callback);
            // From API 33 the overload with an export flag is used; older versions lack it and use
            // the plain one.
            if (Build.VERSION.SDK_INT >= 33) {
                // 4 is RECEIVER_NOT_EXPORTED
                context.registerReceiver(receiver, new IntentFilter(PageRefreshReceiver.ACTION_REFRESH_PAGE), 4);
            } else {
                context.registerReceiver(receiver, new IntentFilter(PageRefreshReceiver.ACTION_REFRESH_PAGE));
            }
            return receiver;
        }
    }
}
