/*
 * Pages content for the signed-in account and this model's first id, and exposes it to
 * DualIdViewModel.observe through getLiveData. Each account emission goes through switchMap into
 * createPager. createPager cancels the previous pager's job, builds a Pager starting at key 0, and
 * caches its flow in a new child scope. A null account is paged with user id 0.
 */
package app.viewmodel;

import java.util.concurrent.CancellationException;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;
import kotlinx.coroutines.flow.FlowKt;

import app.book.UrlBuilder;
import app.database.migrations.DataRepository;
import app.ui.extensions.ContextExtensionsKt;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.FlowLiveDataConversions;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModelKt;
import androidx.paging.CachedPagingDataKt;
import androidx.paging.Pager;
import androidx.paging.PagingConfig;

import com.norletor.mahak.core.data.db.ContentRepository;
import com.norletor.mahak.core.data.model.Account;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import org.jetbrains.annotations.NotNull;

public final class UserPostsViewModel extends DualIdViewModel {
   public static final Factory FACTORY = new Factory();
   /**
    * Initialized after the DualIdViewModel constructor has stored the ids, so getFirstId already
    * returns the factory's value when the pager lambdas run.
    */
   private final LiveData pagedData = this.createPagedData();
   /**
    * Null until the first account emission; each later emission cancels the stored job before
    * replacing it.
    */
   private Job pagerJob;

   public UserPostsViewModel(long firstId, long secondId) {
      super(firstId, secondId);
   }

   private CoroutineScope newPagerScope() {
      if (this.pagerJob != null) {
         this.pagerJob.cancel((CancellationException) null);
      }
      CoroutineScope scope = ViewModelKt.getViewModelScope(this);
      // The parent is the view model scope's job, so clearing the model cancels this child.
      // Cancelling the child leaves the parent and the next pager running.
      this.pagerJob = JobKt.Job((Job) scope.getCoroutineContext().get(Job.Key));
      return CoroutineScopeKt.CoroutineScope(scope.getCoroutineContext().plus(this.pagerJob));
   }

   private final LiveData createPagedData() {
      final PagingConfig config = new PagingConfig(15, 5, true, 15);
      LiveData userLiveData = DataRepository.INSTANCE.getAccountLiveData();
      return Transformations.switchMap(
         userLiveData,
         value -> {
            final Account user = (Account) value;
            return createPager(config, this, user);
         }
      );
   }

   @NotNull
   @Override
   protected LiveData getLiveData() {
      return this.pagedData;
   }

   private static final LiveData createPager(PagingConfig config, UserPostsViewModel viewModel, Account user) {
      // For example, a signed-out null account pages with userId 0 and the model's first id.
      long userId = user != null ? user.getUserId() : 0L;
      // Starts at key 0. The flow is cached in a per-account child of the view model scope, so
      // observers share loaded pages and loading stops when the account changes or the view
      // model is cleared.
      return FlowLiveDataConversions.asLiveData(
         CachedPagingDataKt.cachedIn(
            FlowKt.distinctUntilChanged(
               new Pager(
                  config,
                  0,
                  new UrlBuilder(userId, viewModel.getFirstId()),
                  () -> ContentRepository.instance.observeLinkTotals(userId, viewModel.getFirstId())
               ).getFlow()
            ),
            viewModel.newPagerScope()
         )
      );
   }

   public static final class Factory {
      private Factory() {
      }

      private static final UserPostsViewModel create(long firstId, long secondId) {
         return new UserPostsViewModel(firstId, secondId);
      }

      @NotNull
      public final UserPostsViewModel obtain(@NotNull Fragment fragment, long firstId, long secondId) {
         Intrinsics.checkNotNullParameter(fragment, "fragment");
         // The producer captures both ids, and the new model keeps them for its lifetime.
         ProducerFactory factory = new ProducerFactory(() -> create(firstId, secondId));
         return (UserPostsViewModel) ContextExtensionsKt.getViewModel(fragment, Reflection.getOrCreateKotlinClass(UserPostsViewModel.class), factory);
      }
   }
}
