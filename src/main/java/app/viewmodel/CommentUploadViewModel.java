/*
 * Serves a paged comment list for one id and forwards reply, edit, vote and voice-upload actions
 * to BaseViewModel helpers, each of which passes the same 6 constant. Refresh rebuilds the paged
 * data: refreshTrigger feeds a switchMap that, on each emission, cancels the previous pager's job,
 * makes a new child scope of the view model scope, and builds a Pager cached in it. User-level
 * data and the paged list reach callers only through observe methods that wrap callbacks in
 * CallbackObserver. FACTORY.obtain builds instances from the activity's Application and the id.
 */
package app.viewmodel;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;
import kotlinx.coroutines.flow.FlowKt;

import android.app.Application;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.FlowLiveDataConversions;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelKt;
import androidx.lifecycle.Transformations;
import androidx.paging.CachedPagingDataKt;
import androidx.paging.Pager;
import androidx.paging.PagingConfig;

import app.book.CountPageSource;
import app.comment.viewmodel.BaseViewModel;
import app.database.migrations.DataRepository;
import app.ui.extensions.ContextExtensionsKt;

import java.io.File;
import java.util.concurrent.CancellationException;

import kotlin.coroutines.CoroutineContext;

import kotlin.Function;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionAdapter;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import org.jetbrains.annotations.NotNull;

public final class CommentUploadViewModel extends BaseViewModel {
   public static final Factory FACTORY = new Factory();
   private final LiveData pagedData;
   private final long id;
   private final LiveData userData;
   private final MutableLiveData<Object> state;
   private final MutableLiveData<Boolean> refreshTrigger;
   private Job pagedJob;

   public CommentUploadViewModel(Application app, long id) {
      super(app);
      this.id = id;
      this.userData = DataRepository.INSTANCE.getUserLevelLiveData();
      this.state = new MutableLiveData<Object>();
      // Starting at true makes the switchMap build the first pager as soon as pagedData gets an
      // active observer, with no call to refresh.
      this.refreshTrigger = new MutableLiveData<Boolean>(true);
      this.pagedData = Transformations.switchMap(this.refreshTrigger, trigger -> this.createPagedData(this.nextPagedScope()));
   }

   public void refresh() {
      // Must run on the main thread. setValue notifies even though the value is already true, and
      // switchMap reacts to every emission, so each call yields a new pager starting at key 0.
      this.refreshTrigger.setValue(true);
   }

   @NotNull
   public LiveData createPagedData() {
      // Caches straight in the view model scope, outside the refresh chain. Its job is not kept in
      // pagedJob, so refresh does not cancel it, and it lasts until the view model is cleared.
      return this.createPagedData(ViewModelKt.getViewModelScope(this));
   }

   private CoroutineScope nextPagedScope() {
      if (this.pagedJob != null) {
         // Cancelling the old job stops the previous cached flow before its replacement starts, so
         // only one refresh pager keeps loading.
         this.pagedJob.cancel((CancellationException) null);
      }
      CoroutineContext context = ViewModelKt.getViewModelScope(this).getCoroutineContext();
      // The new Job is a child of the view model scope's job: clearing the view model cancels it,
      // while cancelling it leaves the parent running.
      this.pagedJob = JobKt.Job(JobKt.getJob(context));
      return CoroutineScopeKt.CoroutineScope(context.plus(this.pagedJob));
   }

   private LiveData createPagedData(CoroutineScope scope) {
      // Pages hold 15 items, placeholders are on and the first load is 15. The next page is
      // requested once reading comes within 5 items of the loaded end.
      PagingConfig config = new PagingConfig(15, 5, true, 15);
      // Each call builds a separate pager; observers see the one built for the latest refresh. Pages are
      // cached in the given scope, and a new CountPageSource is made after each invalidation.
      return FlowLiveDataConversions.asLiveData(
              CachedPagingDataKt.cachedIn(
                      FlowKt.distinctUntilChanged(
                              new Pager(config, 0, () -> new CountPageSource(this.id)).getFlow()
                      ),
                      scope
              )
      );
   }

   public final void uploadVoice(
           @NotNull Context context,
           @NotNull File voice,
           long refId,
           @NotNull Function1 callback
   ) {
      Intrinsics.checkNotNullParameter(context, "context");
      Intrinsics.checkNotNullParameter(voice, "voice");
      Intrinsics.checkNotNullParameter(callback, "callback");
      // The path is the fixed prefix plus this model's id, so id 42 gives "comment/voice/6/42".
      // refId is passed on unchanged.
      uploadVoice(context, "comment/voice/6/" + this.id, voice, refId, callback);
   }

   public final void observeUserData(
      @NotNull LifecycleOwner owner,
      @NotNull Function1 command
   ) {
      Intrinsics.checkNotNullParameter(owner, "owner");
      Intrinsics.checkNotNullParameter(command, "command");
      this.userData.observe(owner, new CommentUploadViewModel.CallbackObserver(command));
   }

   public final void observePagedData(
      @NotNull LifecycleOwner owner,
      @NotNull Function1 command
   ) {
      Intrinsics.checkNotNullParameter(owner, "owner");
      Intrinsics.checkNotNullParameter(command, "command");
      this.pagedData.observe(owner, new CommentUploadViewModel.CallbackObserver(command));
   }

   public void postMedia(
           @NotNull Context context,
           long commentId,
           Integer likes,
           @NotNull Function1 callback
   ) {
      Intrinsics.checkNotNullParameter(context, "context");
      Intrinsics.checkNotNullParameter(callback, "callback");
      // commentId, not this.id, selects the voted item. likes has no null check and may be null.
      this.vote(context, 6, commentId, likes, callback);
   }

   public void postComment(
           @NotNull Context context,
           @NotNull String text,
           @NotNull Function1 callback
   ) {
      Intrinsics.checkNotNullParameter(context, "context");
      Intrinsics.checkNotNullParameter(text, "text");
      Intrinsics.checkNotNullParameter(callback, "callback");
      // Uses this model's own id. postText below passes only the caller's commentId, and
      // postTextToTarget passes both ids.
      this.postReply(context, 6, this.id, text, callback);
   }

   public void postText(
           @NotNull String text,
           long commentId,
           @NotNull Function1 callback
   ) {
      Intrinsics.checkNotNullParameter(text, "text");
      Intrinsics.checkNotNullParameter(callback, "callback");
      this.postComment(6, commentId, text, callback);
   }
   public void postTextToTarget(
           @NotNull String text,
           long commentId,
           @NotNull Function1 callback
   ) {
      Intrinsics.checkNotNullParameter(text, "text");
      Intrinsics.checkNotNullParameter(callback, "callback");
      this.editComment(6, this.id, commentId, text, callback);
   }

   /**
    * Equality follows the wrapped function, so registering one function twice with the same owner
    * adds a single observer.
    */
   final class CallbackObserver implements Observer, FunctionAdapter {
      private final Function1 function;

      CallbackObserver(Function1 function) {
         Intrinsics.checkNotNullParameter(function, "function");
         this.function = function;
      }

      public final Function getFunctionDelegate() {
         return this.function;
      }

      public final void onChanged(Object value) {
         this.function.invoke(value);
      }

      @Override
      public final boolean equals(Object other) {
         boolean equal;
         if (other instanceof Observer && other instanceof FunctionAdapter) {
            equal = Intrinsics.areEqual(this.getFunctionDelegate(), ((FunctionAdapter) other).getFunctionDelegate());
         } else {
            equal = false;
         }

         return equal;
      }

      @Override
      public final int hashCode() {
         return this.getFunctionDelegate().hashCode();
      }
   }

   public static final class Factory {
      private Factory() {
      }

      @NotNull
      public final CommentUploadViewModel obtain(@NotNull FragmentActivity activity, long id) {
         Intrinsics.checkNotNullParameter(activity, "activity");

         ProducerFactory factory = new ProducerFactory(() -> create(activity, id));
         Object model = ContextExtensionsKt.getViewModel(
              activity,
            Reflection.getOrCreateKotlinClass(CommentUploadViewModel.class),
            factory
         );
         return (CommentUploadViewModel) model;
      }

      private static CommentUploadViewModel create(@NotNull FragmentActivity activity, long id) {
         Application app = activity.getApplication();
         // Throws NullPointerException when the activity has no Application, before any model is
         // built.
         Intrinsics.checkNotNullExpressionValue(app, "getApplication(...)");
         return new CommentUploadViewModel(app, id);
      }
   }
}
