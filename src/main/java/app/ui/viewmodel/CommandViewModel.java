/*
 * Holds a search query in LiveData and turns it into paged location results for the UI. Each query
 * set through setInput is switch-mapped into a new Pager whose flow is cached in the view model's
 * scope and exposed as LiveData. Observers subscribe through observe, which wraps their callback
 * in a CommandObserver. The nested Factory obtains the instance for a fragment through a
 * ProducerFactory.
 */
package app.ui.viewmodel;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.FlowLiveDataConversions;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelKt;

import androidx.paging.CachedPagingDataKt;
import androidx.paging.Pager;
import androidx.paging.PagingConfig;
import androidx.paging.PagingSource;

import app.location.LocationDatabaseHolder;
import app.ui.extensions.ContextExtensionsKt;
import app.viewmodel.ProducerFactory;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import kotlin.jvm.functions.Function1;

public final class CommandViewModel extends ViewModel {
    public static final Factory Factory = new Factory();
    private final MutableLiveData input;
    private final LiveData state;

    public CommandViewModel() {
        // input must be assigned before createState, because the switchMap built there reads this
        // field.
        MutableLiveData liveData = new MutableLiveData(null);
        this.input = liveData;
        // A null start value makes the first observation produce the list-everything state.
        liveData.setValue(null);
        this.state = createState();
    }

    // Each new query switches to a fresh paged result list.
    private final LiveData createState() {
        // Pages of 30 items with loading started 8 items before the end of what is loaded.
        PagingConfig pagingConfig = new PagingConfig(30, 8);
        return Transformations.switchMap(this.input, (query) -> {
            return buildState(pagingConfig, this, (String) query);
        });
    }

    private static final LiveData buildState(PagingConfig config, CommandViewModel viewModel, String query) {
        // Starts from key 0; the factory lambda runs again for each new paging source, so reloads
        // reissue the same query. cachedIn ties the cached pages to viewModelScope.
        return FlowLiveDataConversions.asLiveData(CachedPagingDataKt.cachedIn(new Pager(config, 0, () -> {
            return loadPage(viewModel, query);
        }).getFlow(), ViewModelKt.getViewModelScope(viewModel)));
    }

    private static final PagingSource loadPage(CommandViewModel viewModel, String query) {
        return viewModel.resolveSource(query);
    }

    // An empty query lists everything.
    private final PagingSource resolveSource(String keyword) {
        // Null as well as an empty string takes the list-everything branch.
        if (keyword == null || keyword.length() == 0) {
            return LocationDatabaseHolder.INSTANCE.getAll();
        }
        return LocationDatabaseHolder.INSTANCE.searchLocations(keyword);
    }

    public final void setInput(String input) {
        // setValue must run on the main thread, and each call swaps in a new paged source.
        this.input.setValue(input);
    }

    public final void observe(LifecycleOwner owner, Function1 command) {
        Intrinsics.checkNotNullParameter(owner, "owner");
        Intrinsics.checkNotNullParameter(command, "command");

        this.state.observe(owner, new CommandObserver(command));
    }

    public static final class Factory {

        private Factory() {
        }

        private static final CommandViewModel createViewModel() {
            return new CommandViewModel();
        }

        /**
         * A new ProducerFactory is built on each call, wrapping the creation step, and the class
         * token keys the lookup by CommandViewModel.
         */
        public final CommandViewModel get(Fragment fragment) {
            Intrinsics.checkNotNullParameter(fragment, "fragment");
            ProducerFactory factory = new ProducerFactory(() -> {
                return createViewModel();
            });
            return (CommandViewModel) ContextExtensionsKt.getViewModel(fragment, Reflection.getOrCreateKotlinClass(CommandViewModel.class), factory);
        }
    }
}
