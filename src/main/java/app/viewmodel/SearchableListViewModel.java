/*
 * Pages the queue contents filtered by a search query held in LiveData. Each query value passes
 * through switchMap into a fresh Pager, whose source lists the whole queue for a null or empty
 * query and searches it otherwise. Pages reach callers through CallbackObserver wrappers, and
 * instances come from Factory.obtain.
 */
package app.viewmodel;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import app.ui.extensions.ContextExtensionsKt;

import androidx.paging.Pager;
import androidx.paging.PagingConfig;
import androidx.paging.PagingLiveData;
import androidx.paging.PagingSource;

import com.norletor.mahak.core.data.db.ContentRepository;

import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.functions.Function1;

public final class SearchableListViewModel extends ViewModel {
    public static final Factory FACTORY = new Factory(null);
    /**
     * Holds the current query; null means no filter.
     */
    private final MutableLiveData queryLiveData;
    private final LiveData pagedItems;

    public SearchableListViewModel() {
        super();
        MutableLiveData liveData = new MutableLiveData();
        this.queryLiveData = liveData;
        // Setting null gives switchMap a first value, so the unfiltered queue loads before any
        // query is set.
        liveData.setValue(null);
        this.pagedItems = createPagedLiveData();
    }

    private final LiveData createPagedLiveData() {
        // Pages of 30 with a prefetch distance of 8; the other settings keep their defaults.
        PagingConfig pagingConfig = new PagingConfig(30, 8);
        // A new query value replaces the previous pager; nothing here caches pages across queries.
        return Transformations.switchMap(this.queryLiveData, query -> SearchableListViewModel.buildPagedLiveData$lambda$0(pagingConfig, this, (String) query));
    }

    private static final LiveData buildPagedLiveData$lambda$0(PagingConfig $config, SearchableListViewModel this$0, String query) {
        // Applies distinctUntilChanged to each pager's LiveData, so repeated identical values are
        // not re-emitted.
        return Transformations.distinctUntilChanged(PagingLiveData.getLiveData(new Pager($config, 0, () -> SearchableListViewModel.buildPagedLiveData$lambda$0$lambda$0(this$0, query))));
    }

    private static final PagingSource buildPagedLiveData$lambda$0$lambda$0(SearchableListViewModel this$0, String query) {
        return this$0.queryPagingData(query);
    }

    /**
     * For example, null or "" lists the whole queue, while "a" or even a single space goes to
     * searchQueue.
     */
    private final PagingSource queryPagingData(String query) {
        if (query == null || query.length() == 0) {
            return ContentRepository.INSTANCE.observeQueue();
        }
        return ContentRepository.INSTANCE.searchQueue(query);
    }

    /**
     * Uses setValue, so it must be called on the main thread.
     */
    public final void setQuery(String query) {
        this.queryLiveData.setValue(query);
    }

    /**
     * Both arguments are checked, and the callback receives each page update through a
     * CallbackObserver.
     */
    public final void observePages(LifecycleOwner lifecycleOwner, Function1 callback) {
        Intrinsics.checkNotNullParameter(lifecycleOwner, "owner");
        Intrinsics.checkNotNullParameter(callback, "command");
        this.pagedItems.observe(lifecycleOwner, new CallbackObserver(callback));
    }

    public static final class Factory {
        public Factory(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        private Factory() {
        }

        private static final SearchableListViewModel obtain$lambda$0() {
            return new SearchableListViewModel();
        }

        /**
         * The producer takes no arguments, so every instance starts with a null query.
         */
        public final SearchableListViewModel obtain(FragmentActivity activity) {
            Intrinsics.checkNotNullParameter(activity, "activity");
            ProducerFactory producer = new ProducerFactory(SearchableListViewModel.Factory::obtain$lambda$0);
            return (SearchableListViewModel) ContextExtensionsKt.getViewModel(activity, Reflection.getOrCreateKotlinClass(SearchableListViewModel.class), producer);
        }
    }
}
