/*
 * Passes a message-group id from a sender to a listener through a broadcast with a fixed action.
 * The companion's sendGroupNotification puts the id in the extra extra.GROUP_ID.
 * registerGroupReceiver subscribes a receiver to that action. onReceive reads the id back and
 * hands it to the listener set on that receiver.
 */
package com.norletor.mahak.view.school.contact;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import kotlin.Unit;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.functions.Function1;

import logging.Logger;

public final class NotifMessageGroupReceiver extends BroadcastReceiver {
    public static final Companion companion = new Companion(null);
    public static final int MAX_MESSAGE_GROUPS = 8;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final void sendGroupNotification(Context context, long groupId) {
            Intrinsics.checkNotNullParameter(context, "context");
            // The id is stored as a long under extra.GROUP_ID, the same key and type onReceive
            // reads.
            context.sendBroadcast(new Intent().setAction("ir.yadgirinovin.action.NOTIF_MESSAGE_GROUP").putExtra("extra.GROUP_ID", groupId));
        }

        public final void registerGroupReceiver(Context context, NotifMessageGroupReceiver notifMessageGroupReceiver) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(notifMessageGroupReceiver, "receiver");
            // On API 33 and later the overload with a flags argument is used; older versions use
            // the two-argument overload without flags.
            if (Build.VERSION.SDK_INT >= 33) {
                // 4 = Context.RECEIVER_NOT_EXPORTED
                context.registerReceiver(notifMessageGroupReceiver, new IntentFilter("ir.yadgirinovin.action.NOTIF_MESSAGE_GROUP"), 4);
            } else {
                context.registerReceiver(notifMessageGroupReceiver, new IntentFilter("ir.yadgirinovin.action.NOTIF_MESSAGE_GROUP"));
            }
        }
    }

    /**
     * Null until setListener is called; a matching broadcast that arrives before then is logged
     * and then dropped.
     */
    private Function1<Long, Unit> listener;

    public final void setListener(Function1<Long, Unit> listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Intrinsics.checkNotNullParameter(context, "context");
        Logger.INSTANCE.log("on receive notif Message Group:" + intent);
        // A null intent or any other action is ignored after logging.
        if (intent != null && Intrinsics.areEqual(intent.getAction(), "ir.yadgirinovin.action.NOTIF_MESSAGE_GROUP")) {
            // When the extra is missing the id defaults to 0, and that 0 is still passed to the
            // listener.
            long longExtra = intent.getLongExtra("extra.GROUP_ID", 0);
            Function1 listener = this.listener;
            if (listener != null) {
                listener.invoke(Long.valueOf(longExtra));
            }
        }
    }
}
