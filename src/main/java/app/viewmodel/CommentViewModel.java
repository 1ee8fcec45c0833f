/*
 * Serves the comment screen for one owner id. It pages UserPageSource results through a Flow that
 * is cached in the view model scope and exposed as LiveData. It also exposes the repository's
 * user-level LiveData. The posting, reply, edit, vote and voice-upload methods each delegate to
 * BaseViewModel, passing either 40 or 41 as their first number. Observers are attached as
 * CommentCallbackObserver wrappers, and instances come from Factory.obtain with the activity's
 * Application.
 */
package app.viewmodel;

import kotlinx.coroutines.flow.FlowKt;

import android.app.Application;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelKt;
import androidx.lifecycle.FlowLiveDataConversions;

import app.book.UserPageSource;
import app.comment.viewmodel.BaseViewModel;
import app.database.migrations.DataRepository;
import app.ui.extensions.ContextExtensionsKt;

import androidx.paging.Pager;
import androidx.paging.PagingConfig;
import androidx.paging.PagingSource;
import androidx.paging.CachedPagingDataKt;

import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.io.File;

import kotlin.jvm.functions.Function1;

public final class CommentViewModel extends BaseViewModel {
    public static final Factory FACTORY = new Factory(null);
    /**
     * Holds DataRepository's user-level LiveData; observeComments observes this object.
     */
    private final LiveData commentsLiveData;
    private final MutableLiveData voiceState;
    private final long ownerId;
    /**
     * Starts as TRUE, and markIdle sets it back to TRUE.
     */
    private final MutableLiveData sendingState;
    private final LiveData pagingData;

    public CommentViewModel(Application application, long ownerId) {
        super(application);
        Intrinsics.checkNotNullParameter(application, "application");
        this.ownerId = ownerId;
        this.commentsLiveData = DataRepository.INSTANCE.getUserLevelLiveData();
        this.voiceState = new MutableLiveData();
        this.sendingState = new MutableLiveData(Boolean.TRUE);
        // Called after ownerId is set; the source lambda reads ownerId each time it builds a
        // source.
        this.pagingData = createPagingLiveData();
    }

    /**
     * Every source Pager requests is a new UserPageSource for the same ownerId.
     */
    private static final PagingSource pagingData$lambda$0(CommentViewModel this$0) {
        return new UserPageSource(this$0.ownerId);
    }

    /**
     * Passes 40, then parentId, text and the callback, in that order.
     */
    public void postComment(String text, long parentId, Function1 callback) {
        Intrinsics.checkNotNullParameter(text, "text");
        Intrinsics.checkNotNullParameter(callback, "callback");
        postComment(40, parentId, text, callback);
    }

    /**
     * Unlike the account view models, this one caches the Flow itself before converting it to
     * LiveData, and uses no remote mediator.
     */
    public LiveData createPagingLiveData() {
        PagingConfig pagingConfig = new PagingConfig(15, 5, true, 15);
        return FlowLiveDataConversions.asLiveData(CachedPagingDataKt.cachedIn(FlowKt.distinctUntilChanged(new Pager(pagingConfig, 0, () -> CommentViewModel.pagingData$lambda$0(this)).getFlow()), ViewModelKt.getViewModelScope(this)));
    }

    /**
     * Forwards to the base vote method with 41, parentId and count; count may be null.
     */
    public void uploadAttachment(Context context, long parentId, Integer count, Function1 callback) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(callback, "callback");
        vote(context, 41, parentId, count, callback);
    }

    /**
     * Uses this view model's ownerId, not a caller-supplied id.
     */
    public void postReply(Context context, String text, Function1 callback) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(text, "text");
        Intrinsics.checkNotNullParameter(callback, "callback");
        postReply(context, 40, this.ownerId, text, callback);
    }

    public final void uploadVoice(Context context, File voice, long parentId, Function1 callback) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(voice, "voice");
        Intrinsics.checkNotNullParameter(callback, "callback");
        // The path is built from ownerId; for ownerId 7 it is "comment/voice/40/7".
        uploadVoice(context, "comment/voice/40/" + this.ownerId, voice, parentId, callback);
    }

    public void markIdle() {
        this.sendingState.setValue(Boolean.TRUE);
    }

    /**
     * The base call receives ownerId second and accessLevel third.
     */
    public void editComment(String text, long accessLevel, Function1 callback) {
        Intrinsics.checkNotNullParameter(text, "text");
        Intrinsics.checkNotNullParameter(callback, "callback");
        editComment(40, this.ownerId, accessLevel, text, callback);
    }

    /**
     * Each call registers a new wrapper. Because wrappers compare equal through their function,
     * registering the same callback again yields an equal observer.
     */
    public final void observePaging(LifecycleOwner lifecycleOwner, Function1 callback) {
        Intrinsics.checkNotNullParameter(lifecycleOwner, "owner");
        Intrinsics.checkNotNullParameter(callback, "command");
        this.pagingData.observe(lifecycleOwner, new CommentCallbackObserver(callback));
    }

    public final void observeComments(LifecycleOwner lifecycleOwner, Function1 callback) {
        Intrinsics.checkNotNullParameter(lifecycleOwner, "owner");
        Intrinsics.checkNotNullParameter(callback, "command");
        this.commentsLiveData.observe(lifecycleOwner, new CommentCallbackObserver(callback));
    }

    public static final class Factory {
        public Factory(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

	    private Factory() {}
	
	    /**
	     * The producer captures the activity and ownerId, and the Application is read only when
	     * the producer runs.
	     */
	    public final CommentViewModel obtain(FragmentActivity activity, long ownerId) {
	        Intrinsics.checkNotNullParameter(activity, "activity");
	        ProducerFactory producer = new ProducerFactory(() -> createViewModel(activity, ownerId));
	        return (CommentViewModel) ContextExtensionsKt.getViewModel(activity, Reflection.getOrCreateKotlinClass(CommentViewModel.class), producer);
	    }
	
	    private static final CommentViewModel createViewModel(FragmentActivity $activity, long $ownerId) {
	        // The null check throws if the activity has no Application attached.
	        Application application = $activity.getApplication();
	        Intrinsics.checkNotNullExpressionValue(application, "getApplication(...)");
	        return new CommentViewModel(application, $ownerId);
	    }
    }
}
