/*
 * Pages summary data for the account that DataRepository currently exposes. Whenever that account
 * changes, switchMap builds a new Pager that joins an AccountSummaryMediator with a link-count
 * source keyed by the user id and getFirstId(). The LiveData is cached in the view model scope.
 * Factory.obtain supplies both ids through a producer.
 */
package app.viewmodel;

import kotlinx.coroutines.flow.FlowKt;

import app.book.AccountSummaryMediator;
import app.database.migrations.DataRepository;
import app.ui.extensions.ContextExtensionsKt;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModelKt;
import androidx.lifecycle.FlowLiveDataConversions;

import androidx.paging.Pager;
import androidx.paging.PagingConfig;
import androidx.paging.PagingSource;
import androidx.paging.PagingLiveData;

import com.norletor.mahak.core.data.db.ContentRepository;
import com.norletor.mahak.core.data.model.Account;

import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class AccountSummaryViewModel extends DualIdViewModel {
    public static final Factory FACTORY = new Factory(null);
    /**
     * Created in the constructor and returned by getLiveData.
     */
    private final LiveData pagingData;

    public AccountSummaryViewModel(long firstId, long secondId) {
        super(firstId, secondId);
        this.pagingData = createPagingLiveData();
    }

    private final LiveData createPagingLiveData() {
        // Fifteen items per page and per first load, a prefetch distance of 5, and placeholders
        // on.
        PagingConfig pagingConfig = new PagingConfig(15, 5, true, 15);
        return PagingLiveData.cachedIn(Transformations.switchMap(DataRepository.INSTANCE.getAccountLiveData(), account -> AccountSummaryViewModel.buildPagingLiveData$lambda$1(pagingConfig, this, (Account) account)), ViewModelKt.getViewModelScope(this));
    }

    private static final LiveData buildPagingLiveData$lambda$1(PagingConfig $config, AccountSummaryViewModel this$0, Account account) {
        // With no account, the user id becomes 0 instead of failing.
        long userId = account != null ? account.getUserId() : 0L;
        // AccountSummaryMediator and the source lambda share one userId and getFirstId(). The
        // switchMap result is cached once in this view model's scope.
        return FlowLiveDataConversions.asLiveData(FlowKt.distinctUntilChanged(new Pager($config, 0, new AccountSummaryMediator(userId, this$0.getFirstId()), () -> AccountSummaryViewModel.buildPagingLiveData$lambda$1$lambda$0(userId, this$0)).getFlow()));
    }

    /**
     * Builds a new link-count source on each call from Pager, reading getFirstId() at that moment.
     */
    private static final PagingSource buildPagingLiveData$lambda$1$lambda$0(long $currentUserId, AccountSummaryViewModel this$0) {
        return ContentRepository.INSTANCE.observeLinkCounts($currentUserId, this$0.getFirstId());
    }

    @Override
	protected LiveData getLiveData() {
        return this.pagingData;
    }

    /**
     * FACTORY is created through the marker constructor with null, which simply delegates to the
     * private no-argument one.
     */
    public static final class Factory {
        public Factory(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        private Factory() {}

        private static final AccountSummaryViewModel obtain$lambda$0(long firstId, long secondId) {
            return new AccountSummaryViewModel(firstId, secondId);
        }

        /**
         * The fragment must be non-null. firstId and secondId are captured by the producer lambda,
         * and paging starts at key 0.
         */
        public final AccountSummaryViewModel obtain(Fragment fragment, long firstId, long secondId) {
            Intrinsics.checkNotNullParameter(fragment, "fragment");
            ProducerFactory producer = new ProducerFactory(() -> Factory.obtain$lambda$0(firstId, secondId));
            return (AccountSummaryViewModel) ContextExtensionsKt.getViewModel(fragment, Reflection.getOrCreateKotlinClass(AccountSummaryViewModel.class), producer);
        }
    }
}
