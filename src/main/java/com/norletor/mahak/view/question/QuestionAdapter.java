/*
 * A player-backed list adapter for Question items on one page. DIFF_CALLBACK matches questions by
 * id and compares their content with equals. Each row is a QuestionViewHolder that wraps a new
 * PageItemQuestionUI built with this page number and lifecycle owner, while livePlayer and the
 * token function are shared by every row. On bind the holder passes the position and question to
 * its UI, then tries to load the question's stream. When there is no question, no stream, or
 * loadStream returns null, it clears the player media instead.
 */
package com.norletor.mahak.view.question;

import app.ui.base.UiViewHolder;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.DiffUtil;

import app.media.PlayerAdapter;
import app.media.PlayerHolder;

import com.norletor.mahak.model.Question;
import com.norletor.mahak.model.Stream;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.functions.Function0;

public final class QuestionAdapter extends PlayerAdapter {
    public static final QuestionAdapterCompanion companion = new QuestionAdapterCompanion(null);
    public static final int columnCount = 8;
    /**
     * Static and shared by every adapter instance; it is handed to PlayerAdapter so list updates
     * are diffed against it.
     */
    private static final DiffUtil.ItemCallback DIFF_CALLBACK = new DiffUtil.ItemCallback() {
        @Override
        public boolean areContentsTheSame(Object oldItem, Object newItem) {
            return isSameQuestion((Question) oldItem, (Question) newItem);
        }

        @Override
        public boolean areItemsTheSame(Object oldItem, Object newItem) {
            return hasSameId((Question) oldItem, (Question) newItem);
        }

        public boolean hasSameId(Question oldItem, Question newItem) {
            Intrinsics.checkNotNullParameter(oldItem, "oldItem");
            Intrinsics.checkNotNullParameter(newItem, "newItem");
            return oldItem.getId() == newItem.getId();
        }

        public boolean isSameQuestion(Question oldItem, Question newItem) {
            Intrinsics.checkNotNullParameter(oldItem, "oldItem");
            Intrinsics.checkNotNullParameter(newItem, "newItem");
            // oldItem is already checked non-null, so this plain equals call cannot fail on a null
            // receiver.
            return oldItem.equals((Object) newItem);
        }
    };
    private final int pageNumber;
    private final LifecycleOwner lifecycleOwner;
    private final MutableLiveData livePlayer;
    private final Function0 tokenProvider;

    public QuestionAdapter(int pageNumber, LifecycleOwner ownder, MutableLiveData livePlayer, Function0 getToken) {
        // The superclass is built with DIFF_CALLBACK before the arguments are checked; a null
        // owner, player or token function still throws from the checks that follow.
        super(DIFF_CALLBACK);
        Intrinsics.checkNotNullParameter(ownder, "ownder");
        Intrinsics.checkNotNullParameter(livePlayer, "livePlayer");
        Intrinsics.checkNotNullParameter(getToken, "getToken");
        this.pageNumber = pageNumber;
        this.lifecycleOwner = ownder;
        this.livePlayer = livePlayer;
        this.tokenProvider = getToken;
    }

    @Override
    public long getItemId(Object item) {
        // The row id is the question id itself, so the item must be non-null here.
        return getQuestionId((Question)item);
    }

    @Override
    public void bindItem(UiViewHolder holder, Object item, int position) {
        bindQuestion((QuestionViewHolder)holder, (Question)item, position);
    }

    public long getQuestionId(Question item) {
        Intrinsics.checkNotNullParameter(item, "item");
        return item.getId();
    }

    /**
     * The cast assumes the item at this position is a Question, and the position must lie within
     * the current list.
     */
    public final Question getQuestion(int position) {
        return (Question)getItem(position);
    }

    public void bindQuestion(QuestionViewHolder holder, Question item, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        holder.bind(item, position);
    }

    @Override
    protected QuestionViewHolder createItemViewHolder(Context context, int position) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Every holder gets its own UI, but all holders share one livePlayer and one token
        // function, so they drive one shared player value.
        return new QuestionViewHolder(new PageItemQuestionUI(context, this.pageNumber, lifecycleOwner), this.livePlayer, this.tokenProvider);
    }

    public static final class QuestionAdapterCompanion {
        public QuestionAdapterCompanion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        private QuestionAdapterCompanion() {
        }
    }

    /**
     * Connects a PageItemQuestionUI to the shared live player through PlayerHolder and keeps the
     * token function for loading streams.
     */
    public static final class QuestionViewHolder extends PlayerHolder {
        private final PageItemQuestionUI itemUi;
        private final Function0 tokenProvider;

        public QuestionViewHolder(PageItemQuestionUI itemUi, MutableLiveData livePlayer, Function0 getToken) {
            super(itemUi, livePlayer);
            Intrinsics.checkNotNullParameter(itemUi, "itemUi");
            Intrinsics.checkNotNullParameter(livePlayer, "livePlayer");
            Intrinsics.checkNotNullParameter(getToken, "getToken");
            this.itemUi = itemUi;
            this.tokenProvider = getToken;
        }

        public final void bind(Question question, int position) {
            // The adapter position itself is passed to setLastScrollY.
            this.itemUi.setLastScrollY(position);
            this.itemUi.setQuestion(question);
            if (question != null) {
                Stream stream = question.getStream();
                // loadStream receives the token function rather than a token, so the token is read
                // through the function and not captured at bind time. A non-null result returns
                // early and leaves the loaded media in place. For example, a question whose stream
                // exists but whose load returns null falls through to the clearing call.
                if (stream != null && loadStream(stream, this.tokenProvider) != null) {
                    return;
                }
            }
            // No playable stream: clear the player
            setMediaUri(null, "");
        }
    }
}
