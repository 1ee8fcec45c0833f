/*
 * Pages transaction data for the current account from DataRepository. Each new account value
 * passes through switchMap into a fresh Pager with an AccountTransactionsMediator and a count
 * source, both keyed by the user id and getFirstId(). The resulting LiveData is cached in the view
 * model scope. Factory.obtain builds instances from the two ids.
 */
package app.viewmodel;

import kotlinx.coroutines.flow.FlowKt;

import app.book.AccountTransactionsMediator;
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

public final class AccountTransactionsViewModel extends DualIdViewModel {
    public static final Factory FACTORY = new Factory(null);
    /**
     * Assigned once in the constructor; getLiveData returns this same object.
     */
    private final LiveData pagingData;

    public AccountTransactionsViewModel(long firstId, long secondId) {
        super(firstId, secondId);
        this.pagingData = createPagingLiveData();
    }

    private final LiveData createPagingLiveData() {
        // The arguments are a page size of 15, a prefetch distance of 5, placeholders enabled and
        // an initial load size of 15.
        PagingConfig pagingConfig = new PagingConfig(15, 5, true, 15);
        return PagingLiveData.cachedIn(Transformations.switchMap(DataRepository.INSTANCE.getAccountLiveData(), account -> AccountTransactionsViewModel.buildPagingLiveData$lambda$1(pagingConfig, this, (Account) account)), ViewModelKt.getViewModelScope(this));
    }

    private static final LiveData buildPagingLiveData$lambda$1(PagingConfig $config, AccountTransactionsViewModel this$0, Account account) {
        // When the account value is null, the user id defaults to 0.
        long userId = account != null ? account.getUserId() : 0L;
        // The mediator and the source get the same userId and getFirstId(), so both work on one
        // key pair. The switchMap result is cached once in this view model's scope.
        return FlowLiveDataConversions.asLiveData(FlowKt.distinctUntilChanged(new Pager($config, 0, new AccountTransactionsMediator(userId, this$0.getFirstId()), () -> AccountTransactionsViewModel.buildPagingLiveData$lambda$1$lambda$0(userId, this$0)).getFlow()));
    }

    /**
     * Runs each time Pager asks for a new source, so a source made after invalidation uses the
     * current getFirstId().
     */
    private static final PagingSource buildPagingLiveData$lambda$1$lambda$0(long $currentUserId, AccountTransactionsViewModel this$0) {
        return ContentRepository.INSTANCE.observeCount($currentUserId, this$0.getFirstId());
    }

    @Override
	protected LiveData getLiveData() {
        return this.pagingData;
    }
    
    /**
     * The only public constructor ignores its marker argument and calls the private constructor.
     */
    public static final class Factory {
        public Factory(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

	    private Factory() {}

        private static final AccountTransactionsViewModel obtain$lambda$0(long firstId, long secondId) {
            return new AccountTransactionsViewModel(firstId, secondId);
        }
	
	    /**
	     * The producer lambda holds firstId and secondId for the constructor, and the Pager's
	     * initial key is 0.
	     */
	    public final AccountTransactionsViewModel obtain(Fragment fragment, long firstId, long secondId) {
	        Intrinsics.checkNotNullParameter(fragment, "fragment");
	        ProducerFactory producer = new ProducerFactory(() -> Factory.obtain$lambda$0(firstId, secondId));
	        return (AccountTransactionsViewModel) ContextExtensionsKt.getViewModel(fragment, Reflection.getOrCreateKotlinClass(AccountTransactionsViewModel.class), producer);
	    }
	}
}
