/*
 * Pages account history for whichever account DataRepository currently reports. Each new account
 * value builds a new Pager in switchMap, joining an AccountHistoryMediator with a repository
 * source keyed by the user id and getFirstId(). The result is cached in the view model scope.
 * Instances come from Factory.obtain, which passes both ids to the constructor.
 */
package app.viewmodel;

import kotlinx.coroutines.flow.FlowKt;

import app.book.AccountHistoryMediator;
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

public final class AccountHistoryViewModel extends DualIdViewModel {
    public static final Factory FACTORY = new Factory(null);
    /**
     * Built once in the constructor and returned by getLiveData.
     */
    private final LiveData pagingData;

    public AccountHistoryViewModel(long firstId, long secondId) {
        super(firstId, secondId);
        this.pagingData = createPagingLiveData();
    }

    private final LiveData createPagingLiveData() {
        // Uses a page size of 15, a prefetch distance of 5, placeholders enabled and an initial
        // load of 15 items.
        PagingConfig pagingConfig = new PagingConfig(15, 5, true, 15);
        return PagingLiveData.cachedIn(Transformations.switchMap(DataRepository.INSTANCE.getAccountLiveData(), account -> AccountHistoryViewModel.buildPagingLiveData$lambda$1(pagingConfig, this, (Account) account)), ViewModelKt.getViewModelScope(this));
    }

    private static final LiveData buildPagingLiveData$lambda$1(PagingConfig $config, AccountHistoryViewModel this$0, Account account) {
        // A null account falls back to user id 0, so paging still runs with that key.
        long userId = account != null ? account.getUserId() : 0L;
        // The same userId and getFirstId() go to AccountHistoryMediator and to the source lambda.
        // The switchMap result is cached once in this view model's scope.
        return FlowLiveDataConversions.asLiveData(FlowKt.distinctUntilChanged(new Pager($config, 0, new AccountHistoryMediator(userId, this$0.getFirstId()), () -> AccountHistoryViewModel.buildPagingLiveData$lambda$1$lambda$0(userId, this$0)).getFlow()));
    }

    /**
     * Pager calls this factory each time it needs a fresh source, and each call reads getFirstId()
     * again.
     */
    private static final PagingSource buildPagingLiveData$lambda$1$lambda$0(long $currentUserId, AccountHistoryViewModel this$0) {
        return ContentRepository.INSTANCE.observeLinks($currentUserId, this$0.getFirstId());
    }

    @Override
	protected LiveData getLiveData() {
        return this.pagingData;
    }
    
    /**
     * The public constructor takes an ignored marker and delegates to the private one; FACTORY
     * passes null.
     */
    public static final class Factory {
        public Factory(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

	    private Factory() {}

        private static final AccountHistoryViewModel obtain$lambda$0(long firstId, long secondId) {
            return new AccountHistoryViewModel(firstId, secondId);
        }
	
	    /**
	     * The two ids reach the view model only through the producer lambda. Pager starts from
	     * initial key 0.
	     */
	    public final AccountHistoryViewModel obtain(Fragment fragment, long firstId, long secondId) {
	        Intrinsics.checkNotNullParameter(fragment, "fragment");
	        ProducerFactory producer = new ProducerFactory(() -> Factory.obtain$lambda$0(firstId, secondId));
	        return (AccountHistoryViewModel) ContextExtensionsKt.getViewModel(fragment, Reflection.getOrCreateKotlinClass(AccountHistoryViewModel.class), producer);
	    }
	}
}
