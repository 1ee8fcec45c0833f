/*
 * Builds paged page lists with the Paging library. A default stream from ProfilePageSource is
 * created at construction. A per-id stream is rebuilt from ClassIdPageSource each time setPageId
 * puts a new id into pageIds. Both streams use the same PagingConfig, start at key 0, are cached
 * in the view model's scope and drop repeated equal values. observePages subscribes a Kotlin
 * callback, wrapped in CommandObserver, to the default stream, and instances come from
 * Companion.get for a fragment.
 */
package app.viewmodel;

import kotlin.Function;

import app.book.ClassIdPageSource;
import app.book.ProfilePageSource;
import app.ui.extensions.ContextExtensionsKt;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelKt;

import androidx.paging.Pager;
import androidx.paging.PagingConfig;
import androidx.paging.PagingLiveData;
import androidx.paging.PagingSource;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.FunctionAdapter;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import kotlin.jvm.functions.Function1;

/**
 * ViewModel برای مدیریت لیست صفحات
 */
public final class PageListViewModel extends ViewModel {
    public static final Factory Companion = new Factory(null);
    private final MutableLiveData pageIds;
    private final LiveData defaultPages;
    private final LiveData pagesById;

    public PageListViewModel() {
        // Created without a value, so the switch-mapped stream emits nothing until setPageId is
        // first called.
        this.pageIds = new MutableLiveData();
        this.defaultPages = createDefaultPages();
        this.pagesById = createPagesById();
    }

    private final LiveData createPagesById() {
        // PagingConfig(30, 8) means pages of 30 items, with loading starting 8 items before the
        // edge of the loaded data.
        PagingConfig pagingConfig = new PagingConfig(PAGE_FETCH, DEFAULT_SIZE);
        // switchMap discards the Pager for the previous id, so only the latest id's pages reach
        // observers.
        return Transformations.switchMap(pageIds, (id) -> {
            return pagesFor(pagingConfig, this, (Long) id);
        });
    }

    private static final LiveData pagesFor(  PagingConfig pagingConfig,   PageListViewModel pageListViewModel,   Long l) {
        // The 0 is the initial load key. The lambda runs each time the Pager needs a fresh
        // PagingSource, such as after invalidation, and gives a new ClassIdPageSource for the same
        // id.
        Pager req = new Pager(
                pagingConfig,
                0,
                () -> createPagingSource(l)
        );

        LiveData pf = PagingLiveData.getLiveData(req);
        // cachedIn keeps loaded pages in the view model scope, so a new observer, for example
        // after a configuration change, gets the cached data instead of a reload.
        LiveData ld = PagingLiveData.cachedIn(pf, ViewModelKt.getViewModelScope(pageListViewModel));
        return Transformations.distinctUntilChanged(ld);
    }


    private static PagingSource createPagingSource(Long pageId) {
        // Throws a NullPointerException if a null id reached pageIds; setPageId itself always sets
        // a non-null Long.
        Intrinsics.checkNotNull(pageId);
        ClassIdPageSource src = new ClassIdPageSource(pageId);
        return src;
    }


    private static final int PAGE_FETCH = 30;
    public static final int DEFAULT_SIZE = 8;

    private final LiveData createDefaultPages() {
        PagingConfig defaultPagingConfig = new PagingConfig(PAGE_FETCH, DEFAULT_SIZE);


        Pager req = new Pager(
                defaultPagingConfig,
                0,
                () -> createProfilePagingSource()
        );

        LiveData pf = PagingLiveData.getLiveData(req);
        LiveData ld = PagingLiveData.cachedIn(pf, ViewModelKt.getViewModelScope(this));

        return Transformations.distinctUntilChanged(ld);
    }

    private static PagingSource createProfilePagingSource() {
        ProfilePageSource src =new ProfilePageSource();
        return src;
    }

    public final void setPageId(long id) {
        // setValue must be called on the main thread; a repeated id still triggers switchMap and
        // builds a new Pager.
        this.pageIds.setValue(Long.valueOf(id));
    }

    public final void observePages(LifecycleOwner owner, Function1 function) {
        Intrinsics.checkNotNullParameter(owner, "owner");
        Intrinsics.checkNotNullParameter(function, "command");
        
        defaultPages.observe(owner, new CommandObserver(function));
    }

    /**
     * Internal Command Observer
     */
    final class CommandObserver
            implements Observer, FunctionAdapter {
        private final Function1 function;

        CommandObserver(Function1 function) {
            Intrinsics.checkNotNullParameter(function, "function");
            this.function = function;
        }

        @Override
        public final void onChanged(Object obj) {
            function.invoke(obj);
        }

        @Override
        public final Function getFunctionDelegate() {
            return function;
        }

        @Override
        public final boolean equals(Object obj) {
            if ((obj instanceof Observer) && (obj instanceof FunctionAdapter)) {
                return Intrinsics.areEqual(getFunctionDelegate(), ((FunctionAdapter) obj).getFunctionDelegate());
            }
            return false;
        }

        @Override
        public final int hashCode() {
            return getFunctionDelegate().hashCode();
        }
    }

    public static final class Factory {
        private Factory() {
        }


        private static final PageListViewModel create() {
            return new PageListViewModel();
        }

        public final PageListViewModel get( Fragment fragment) {
            Intrinsics.checkNotNullParameter(fragment, "fragment");


             ProducerFactory producer = new ProducerFactory(() -> PageListViewModel.Factory.create());
            return (PageListViewModel) ContextExtensionsKt.getViewModel(
                    fragment,
                    Reflection.getOrCreateKotlinClass(PageListViewModel.class),
                    (ProducerFactory) producer
            );

        }

        public /* synthetic */ Factory(DefaultConstructorMarker marker) {
            this();
        }


    }
}
