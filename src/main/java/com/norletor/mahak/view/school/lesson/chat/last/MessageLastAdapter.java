/*
 * Adapter for the list of latest messages. It diffs rows through MessageLastDiffCallback, gives
 * each row a stable id built from its sender id and type, and passes each item to the row UI in
 * bindItem. Whether rows use the child or the adult item UI is fixed by childMode when the adapter
 * is built. Every row gets the same click callback.
 */
package com.norletor.mahak.view.school.lesson.chat.last;

import android.content.Context;

import androidx.recyclerview.widget.DiffUtil;

import app.ui.base.AnimatedDiffListAdapter;
import app.ui.base.BaseAnkoView;

import com.norletor.mahak.model.message.MessageLast;

import kotlin.Unit;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.functions.Function1;

public final class MessageLastAdapter extends AnimatedDiffListAdapter<MessageLast> {
    public static final Companion companion = new Companion(null);
    /**
     * One stateless diff callback shared by all instances of the adapter.
     */
    private static final MessageLastDiffCallback DIFF_CALLBACK = new MessageLastDiffCallback();
    private final boolean childMode;
    private final Function1<? super MessageLast, Unit> onItemClick;

    public static final class MessageLastDiffCallback extends DiffUtil.ItemCallback {
        @Override
        public boolean areItemsTheSame(Object oldItem, Object newItem) {
            return isSameItem((MessageLast) oldItem, (MessageLast) newItem);
        }

        @Override
        public boolean areContentsTheSame(Object oldItem, Object newItem) {
            return hasSameContent((MessageLast) oldItem, (MessageLast) newItem);
        }

        public boolean isSameItem(MessageLast messageLast, MessageLast messageLast2) {
            Intrinsics.checkNotNullParameter(messageLast, "oldItem");
            Intrinsics.checkNotNullParameter(messageLast2, "newItem");
            // Items are matched as the same row by MessageLast.sameAs, not by equals;
            // hasSameContent then decides whether the row must be rebound.
            return messageLast.sameAs(messageLast2);
        }

        /**
         * equals plus the shown fields it leaves out (hint, unread count), so a change the row
         * shows triggers a rebind.
         */
        public boolean hasSameContent(MessageLast messageLast, MessageLast messageLast2) {
            Intrinsics.checkNotNullParameter(messageLast, "oldItem");
            Intrinsics.checkNotNullParameter(messageLast2, "newItem");
            return Intrinsics.areEqual(messageLast, messageLast2) && Intrinsics.areEqual(messageLast.getHint(), messageLast2.getHint()) && messageLast.getUnreadMessageCount() == messageLast2.getUnreadMessageCount();
        }
    }

    @Override
    public long getItemId(MessageLast messageLast) {
        Intrinsics.checkNotNullParameter(messageLast, "item");
        // Combines sender and type; for example fromId 5 gives Long.hashCode 5 (the high 32 bits
        // are zero), times 31 is 155, and type 2 makes the id 157.
        return (((long) Long.hashCode(messageLast.getFromId())) * 31) + ((long) messageLast.getType());
    }

    @Override
    public void bindItem(AnimatedDiffViewHolder animatedDiffViewHolder, MessageLast messageLast, int position) {
        Intrinsics.checkNotNullParameter(animatedDiffViewHolder, "holder");
        BaseAnkoView ui = animatedDiffViewHolder.getUi();
        // A holder whose UI is not a MessageLastItemUI is left unbound instead of failing on a
        // cast.
        MessageLastItemUI messageLastItemUI = ui instanceof MessageLastItemUI ? (MessageLastItemUI) ui : null;
        if (messageLastItemUI != null) {
            messageLastItemUI.setLastMessage(messageLast);
        }
    }

    @Override
    protected AnimatedDiffViewHolder createItemViewHolder(Context context, int viewType) {
        Intrinsics.checkNotNullParameter(context, "context");
        // viewType is ignored; because childMode is final, every row of one adapter uses the same
        // UI class.
        if (this.childMode) {
            return new AnimatedDiffViewHolder(new MessageLastChildItemUI(context, this.onItemClick));
        }
        return new AnimatedDiffViewHolder(new MessageLastAdultItemUI(context, this.onItemClick));
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    /**
     * callback is handed to every row UI as its click handler; a null callback throws at
     * construction.
     */
    public MessageLastAdapter(boolean childMode, Function1<? super MessageLast, Unit> callback) {
        super(DIFF_CALLBACK);
        Intrinsics.checkNotNullParameter(callback, "callback");
        this.childMode = childMode;
        this.onItemClick = callback;
    }

}
