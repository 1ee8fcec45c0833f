/*
 * Backs a comment screen for one post. It pages the post's comments from ClassPageSource, tracks
 * which comment is being edited or replied to, and sends text, sticker and voice items through
 * BaseViewModel calls. Paging starts when the loading LiveData emits: its initial true value
 * builds the first pager once stateLiveData is observed. startEditing or startReplying sets the
 * selected comment and the replying flag that isReplying later reports, and observers of
 * selectedComment are told of each change.
 */
package app.viewmodel;

import app.book.ClassPageSource;
import app.comment.viewmodel.BaseViewModel;
import app.database.migrations.DataRepository;
import app.ui.extensions.ContextExtensionsKt;

import android.app.Application;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.paging.Pager;
import androidx.paging.PagingConfig;
import androidx.paging.PagingLiveData;
import androidx.paging.PagingSource;

import com.norletor.mahak.model.Comment;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import java.io.File;

public final class NotationCommentViewModel extends BaseViewModel {
    /**
     * The comment chosen by the latest startEditing or startReplying call. It is null until one of
     * them runs.
     */
    private Comment comment;

    private final LiveData repository;

    /**
     * True after startReplying, false after startEditing. Before either call it is false.
     */
    private boolean replying;

    /**
     * Carries each chosen comment to observers. A new observer receives the last one set.
     */
    private final MutableLiveData selectedComment;

    private final LiveData stateLiveData;

    /**
     * Starts as true, so the switchMap in createStateData already has a value to build its first
     * pager from.
     */
    private final MutableLiveData loading;

    /**
     * Identifies the post whose comments are paged, and forms part of the voice upload path.
     */
    private final long postId;

    public static final Factory FACTORY = new Factory(null);

    public static final int CACHE_SIZE = 8;

    public NotationCommentViewModel(Application application, long postId) {
        super(application);
        Intrinsics.checkNotNullParameter(application, "application");
        this.postId = postId;
        this.repository = DataRepository.INSTANCE.getUserLevelLiveData();
        this.selectedComment = new MutableLiveData();
        this.loading = new MutableLiveData(Boolean.valueOf(true));
        // Must come after loading is assigned, because createStateData passes loading to
        // switchMap.
        this.stateLiveData = createStateData();
    }

    public final void observeRepository(LifecycleOwner owner, final Function1 command) {
        Intrinsics.checkNotNullParameter(owner, "owner");
        Intrinsics.checkNotNullParameter(command, "command");
        this.repository.observe(owner, new CommentObserver(command));
    }

    /**
     * Posts the text through postComment with type 2 and the given book value.
     */
    public void sendReply(String text, long book, Function1 callback) {
        Intrinsics.checkNotNullParameter(text, "text");
        Intrinsics.checkNotNullParameter(callback, "callback");
        postComment(2, book, text, callback);
    }

    public LiveData createStateData() {
        // Page size 15 and prefetch distance 8; the remaining settings keep the Paging library
        // defaults.
        PagingConfig pagingConfig = new PagingConfig(15, 8);
        return Transformations.switchMap(this.loading, given0 -> createStateData$lambda$3(pagingConfig, this, (Boolean) given0));
    }

    private static final LiveData createStateData$lambda$3(PagingConfig pagingConfig, NotationCommentViewModel commentViewModel2, Boolean bool) {
        // Each loading value builds a new Pager from key 0, with a fresh ClassPageSource for
        // postId. Equal consecutive paging values are not re-emitted.
        LiveData liveData = Transformations.distinctUntilChanged(PagingLiveData.getLiveData(new Pager(pagingConfig, Integer.valueOf(0), () -> createStateData$lambda$3$lambda$2(commentViewModel2))));
        return liveData;
    }

    private static final PagingSource createStateData$lambda$3$lambda$2(NotationCommentViewModel commentViewModel2) {
        return new ClassPageSource(commentViewModel2.postId);
    }

    public final boolean isReplying() {
        return this.replying;
    }

    /**
     * Forwards to vote with type 5 and the sticker value, which may be null.
     */
    public void sendSticker(Context context, long book, Integer data, Function1 callback) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(callback, "callback");
        vote(context, 5, book, data, callback);
    }

    /**
     * Uses postReply with type 2 and this view model's postId, not a caller-supplied book value.
     */
    public void sendComment(Context context, String text, Function1 callback) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(text, "text");
        Intrinsics.checkNotNullParameter(callback, "callback");
        postReply(context, 2, this.postId, text, callback);
    }

    public final void sendVoice(Context context, File voice, long book, Function1 callback) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(voice, "voice");
        Intrinsics.checkNotNullParameter(callback, "callback");
        // The upload path embeds postId; for example, postId 42 gives "comment/voice/2/42".
        uploadVoice(context, "comment/voice/2/" + this.postId, voice, book, callback);
    }

    public void sendPostReply(String text, long book, Function1 callback) {
        Intrinsics.checkNotNullParameter(text, "text");
        Intrinsics.checkNotNullParameter(callback, "callback");
        // Calls editComment with type 2, postId and the given book value.
        editComment(2, this.postId, book, text, callback);
    }

    public final void startEditing(Comment comment) {
        Intrinsics.checkNotNullParameter(comment, "comment");
        this.replying = false;
        this.comment = comment;
        // setValue must run on the main thread, and every selectedComment observer receives this
        // comment.
        this.selectedComment.setValue(comment);
    }

    public final void startReplying(Comment comment) {
        Intrinsics.checkNotNullParameter(comment, "comment");
        // Differs from startEditing only in setting replying to true.
        this.replying = true;
        this.comment = comment;
        this.selectedComment.setValue(comment);
    }

    public final void observeState(LifecycleOwner owner, final Function1 command) {
        Intrinsics.checkNotNullParameter(owner, "owner");
        Intrinsics.checkNotNullParameter(command, "command");
        this.stateLiveData.observe(owner, new CommentObserver(command));
    }

    public final void observeSelectedComment(LifecycleOwner owner, final Function1 command) {
        Intrinsics.checkNotNullParameter(owner, "owner");
        Intrinsics.checkNotNullParameter(command, "command");
        this.selectedComment.observe(owner, new CommentObserver(command));
    }

    public static final class Factory {
        private Factory() {
        }

        public Factory(DefaultConstructorMarker $constructor_marker) {
            this();
        }

        private static final NotationCommentViewModel create(FragmentActivity activity, long postId) {
            Application application = activity.getApplication();
            Intrinsics.checkNotNullExpressionValue(application, "getApplication(...)");
            return new NotationCommentViewModel(application, postId);
        }

        /**
         * The application is taken from the activity inside the deferred lambda, and postId is
         * captured for construction.
         */
        public final NotationCommentViewModel get(FragmentActivity activity, long postId) {
            Intrinsics.checkNotNullParameter(activity, "activity");
            ProducerFactory producerFactory = new ProducerFactory(() -> create(activity, postId));
            return (NotationCommentViewModel) ContextExtensionsKt.getViewModel(activity, Reflection.getOrCreateKotlinClass(NotationCommentViewModel.class), producerFactory);
        }
    }
}
