/*
 * Pages items for the current user and rebuilds the pager on request. User data comes from a
 * repository flow turned into LiveData. buildData nests a refresh switchMap inside a user
 * switchMap, so each new user or refresh produces a Pager of NotationFetcher sources, and one
 * cachedIn wraps the result in the view model scope. refresh pushes to refreshTrigger, observe
 * wraps callbacks in CallbackObserver, and FACTORY.obtain creates the model for a fragment.
 */
package app.viewmodel;

import app.database.migrations.DataRepository;
import app.book.NotationFetcher;
import app.ui.extensions.ContextExtensionsKt;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.FlowLiveDataConversions;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.Transformations;
import androidx.paging.Pager;
import androidx.paging.PagingConfig;
import androidx.paging.PagingLiveData;

import com.norletor.mahak.core.data.model.UserData;

import kotlin.Function;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionAdapter;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import org.jetbrains.annotations.NotNull;

public final class RefreshableUserViewModel extends InteractionViewModel {
   public static final Factory FACTORY = new Factory();
   private final LiveData userDataLiveData;
   private final MutableLiveData<Boolean> refreshTrigger;
   private final LiveData data;

   public RefreshableUserViewModel() {
   // Subscribe to live user data changes.
   LiveData userDataLiveData = FlowLiveDataConversions.asLiveData(
      DataRepository.INSTANCE.observeUserData()
   );
   // Must be set before buildData, which reads it at once as the outer switchMap source.
   this.userDataLiveData = userDataLiveData;
   // Starting at true lets the inner switchMap build the first pager as soon as a user is present,
   // with no call to refresh.
   this.refreshTrigger = new MutableLiveData<>(true);
   this.data = this.buildData();
   }

   private final LiveData buildData() {
      // Pages hold 15 items, placeholders are on and the first load is 15. A further page is
      // requested when reading comes within 8 items of the loaded end.
      final PagingConfig config = new PagingConfig(15, 8, true, 15);
      // The outer switchMap follows the user and the inner one follows refreshTrigger. Each
      // trigger emission creates a new Pager starting at key 0. One cache over both keeps the
      // paging data replayable for a recreated screen without keeping old pagers running.
      return PagingLiveData.cachedIn(Transformations.switchMap(
              this.userDataLiveData,
              value -> {
                 UserData userData = (UserData) value;
                 // While user data is null, observers get nothing new and refresh has no visible
                 // effect.
                 if (userData == null) {
                    // No user: a source that never emits.
                    return new MutableLiveData<>();
                 } else {
                    // Trigger whenever refreshTrigger changes.
                    return Transformations.switchMap(
                            refreshTrigger,
                            refresh -> {
                               timber.log.Timber.d("refreshed request");
                               // Create the paging stream.
                               return Transformations.distinctUntilChanged(
                                       PagingLiveData.getLiveData(
                                               new Pager(
                                                       config,
                                                       0,
                                                       () -> new NotationFetcher(userData.getUserId(), 0L, 0, false)
                                               )
                                       )
                               );
                            }
                    );
                 }
              }
      ), this);
   }

   /** Notify the caller that the data should be refreshed. */
   public final void refresh() {
      // Must run on the main thread. setValue notifies even though the value stays true, so each
      // call replaces the pager while a user is present.
      this.refreshTrigger.setValue(true);
   }

   /** Observe paged data updates. */
   public final void observe(
      @NotNull LifecycleOwner owner,
      @NotNull Function1 command
   ) {
      Intrinsics.checkNotNullParameter(owner, "owner");
      Intrinsics.checkNotNullParameter(command, "command");
      // The cached stream replays the latest pager's data, so a callback registered after a
      // refresh gets the new pager's data, not the old one's.
      this.data.observe(owner, new RefreshableUserViewModel.CallbackObserver(command));
   }

   /**
    * Equality follows the wrapped function, so one function registered twice on the same owner
    * counts as a single observer.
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

      private static final RefreshableUserViewModel create() {
         return new RefreshableUserViewModel();
      }

      @NotNull
      public final RefreshableUserViewModel obtain(@NotNull Fragment fragment) {
         Intrinsics.checkNotNullParameter(fragment, "fragment");
         // The producer needs no arguments; what the model pages depends only on the repository's
         // current user.
         ProducerFactory factory = new ProducerFactory(() -> create());
         return (RefreshableUserViewModel) ContextExtensionsKt.getViewModel(fragment, Reflection.getOrCreateKotlinClass(RefreshableUserViewModel.class), factory);
      }
   }
}
