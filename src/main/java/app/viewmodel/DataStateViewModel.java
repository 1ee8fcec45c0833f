/*
 * Holds one paged LiveData stream backed by DefaultPageSource, for a fragment to observe through
 * observeState. The stream is built once in the constructor and does not depend on any other data.
 * Instances are obtained for a fragment through FACTORY.get.
 */
package app.viewmodel;

import app.book.DefaultPageSource;
import app.ui.extensions.ContextExtensionsKt;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;
import androidx.paging.Pager;
import androidx.paging.PagingConfig;
import androidx.paging.PagingLiveData;
import androidx.paging.PagingSource;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class DataStateViewModel extends ViewModel {
    /**
     * The paged stream. It is created once per view model and reused by every observer.
     */
    private final LiveData state;

    public static final Factory FACTORY = new Factory(null);

    public static final int CACHE_SIZE = 8;

    public DataStateViewModel() {
        this.state = createState();
    }

    private final LiveData createState() {
        // Page size 15, prefetch distance 5, placeholders on, initial load 15. The pager starts at
        // key 0, and the lambda creates a new DefaultPageSource each time the pager needs a
        // source.
        PagingConfig pagingConfig = new PagingConfig(15, 5, true, 15);
        return Transformations.distinctUntilChanged(PagingLiveData.getLiveData(new Pager(pagingConfig, Integer.valueOf(0), () -> createState$lambda$1())));
    }

    private static final PagingSource createState$lambda$1() {
        return new DefaultPageSource();
    }

    public final void observeState(LifecycleOwner owner, final Function1 command) {
        Intrinsics.checkNotNullParameter(owner, "owner");
        Intrinsics.checkNotNullParameter(command, "command");
        // Each call adds a separate observer, removed when the owner's lifecycle is destroyed.
        this.state.observe(owner, new DataStateObserver(command));
    }

    public static final class Factory {
        private Factory() {
        }

        public Factory(DefaultConstructorMarker $constructor_marker) {
            this();
        }

        private static final DataStateViewModel create() {
            return new DataStateViewModel();
        }

        /**
         * The view model is requested for the fragment, with creation deferred to the
         * ProducerFactory lambda.
         */
        public final DataStateViewModel get(Fragment fragment) {
            Intrinsics.checkNotNullParameter(fragment, "fragment");
            ProducerFactory producerFactory = new ProducerFactory(() -> create());
            return (DataStateViewModel) ContextExtensionsKt.getViewModel(fragment, Reflection.getOrCreateKotlinClass(DataStateViewModel.class), producerFactory);
        }
    }
}
