/*
 * Builds two user-dependent LiveData streams for one content item: paged slider content that
 * starts at a given position, and that content's shelves. Both streams switchMap on the user-level
 * LiveData, so each new user value rebuilds its source with that user's id. A screen subscribes
 * through observeSliderState and observePagingState, gets the instance through FACTORY.get, and
 * the view is logged both at construction and when the view model is cleared.
 */
package app.viewmodel;

import kotlinx.coroutines.flow.FlowKt;

import app.book.ContentPagingSource;
import app.book.ShelfPagingSource;
import app.data.AppPrefs;
import app.helpers.UserActivityTracker;
import app.database.migrations.DataRepository;
import app.ui.extensions.ContextExtensionsKt;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.FlowLiveDataConversions;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelKt;
import androidx.paging.CachedPagingDataKt;
import androidx.paging.Pager;
import androidx.paging.PagingConfig;
import androidx.paging.PagingSource;

import com.norletor.mahak.core.data.db.ContentRepository;
import com.norletor.mahak.core.data.model.UserData;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class ContentSliderViewModel extends ViewModel {
    /**
     * Shelves for contentId in the current language, rebuilt whenever the user value changes.
     */
    private final LiveData pageData;

    /**
     * The user-level LiveData. Both derived streams depend on it, so it must be assigned before
     * either of them is built.
     */
    private final LiveData repository;

    private final long contentId;

    private final int position;

    /**
     * Cached paging data for the slider, started at position.
     */
    private final LiveData sliderData;

    public static final Factory FACTORY = new Factory(null);

    public static final int PREFETCH_COUNT = 8;

    /**
     * The assignment order matters: createSliderState and createPagingState both read repository,
     * so moving them above its assignment would hand switchMap a null source.
     */
    public ContentSliderViewModel(long contentId, int position) {
        this.contentId = contentId;
        this.position = position;
        this.repository = DataRepository.INSTANCE.getUserLevelLiveData();
        UserActivityTracker.INSTANCE.logEntityViewDeferred(8, "Content Slider", contentId, null);
        this.sliderData = createSliderState();
        this.pageData = createPagingState();
    }

    private final LiveData createSliderState() {
        // Page size 40, prefetch distance 5, placeholders on, initial load 40: the first load
        // fills exactly one page.
        PagingConfig pagingConfig = new PagingConfig(40, 5, true, 40);
        return Transformations.switchMap(this.repository, given0 -> createSliderState$lambda$1(pagingConfig, this, (UserData) given0));
    }

    private static final LiveData createSliderState$lambda$1(PagingConfig pagingConfig, ContentSliderViewModel contentSliderViewModel, UserData userData) {
        // With no user data, the id falls back to 0, so the pager still builds.
        long userId = userData != null ? userData.getUserId() : 0L;
        // Each user value creates a new Pager keyed at position. ShelfPagingSource is passed as
        // Pager's third argument, the remote-mediator slot, while the lambda supplies a fresh
        // ContentPagingSource whenever one is needed. cachedIn keeps the paged data in
        // viewModelScope, so a re-subscribing observer gets loaded pages, and distinctUntilChanged
        // drops equal consecutive emissions.
        return FlowLiveDataConversions.asLiveData(CachedPagingDataKt.cachedIn(FlowKt.distinctUntilChanged(new Pager(pagingConfig, Integer.valueOf(contentSliderViewModel.position), new ShelfPagingSource(userId, contentSliderViewModel.contentId, contentSliderViewModel.position), () -> createSliderState$lambda$1$lambda$0(userId, contentSliderViewModel))
                .getFlow()), ViewModelKt.getViewModelScope(contentSliderViewModel)));
    }

    private static final PagingSource createSliderState$lambda$1$lambda$0(long userId, ContentSliderViewModel contentSliderViewModel) {
        // The language is read each time a source is created, so a new source after invalidation
        // uses the current setting.
        return new ContentPagingSource(userId, contentSliderViewModel.contentId, AppPrefs.INSTANCE.getLang(), contentSliderViewModel.position);
    }

    private final LiveData createPagingState() {
        // distinctUntilChanged sits outside switchMap, so an unchanged shelf list from a rebuilt
        // source is not delivered again.
        return Transformations.distinctUntilChanged(Transformations.switchMap(this.repository, given0 -> createPagingState$lambda$2(this, (UserData) given0)));
    }

    private static final LiveData createPagingState$lambda$2(ContentSliderViewModel contentSliderViewModel, UserData userData) {
        ContentRepository contentRepository = ContentRepository.instance;
        return contentRepository.observeShelves(userData != null ? userData.getUserId() : 0L, contentSliderViewModel.contentId, AppPrefs.INSTANCE.getLang());
    }

    @Override
    protected void onCleared() {
        // Pairs with the deferred log in the constructor, using the same type 8, label and
        // contentId.
        UserActivityTracker.INSTANCE.logEntity(8, "Content Slider", this.contentId, null);
        super.onCleared();
    }

    /**
     * Each call registers a separate lifecycle-bound observer. Calling it twice with the same
     * owner delivers every value twice.
     */
    public final void observeSliderState(LifecycleOwner owner, final Function1 command) {
        Intrinsics.checkNotNullParameter(owner, "owner");
        Intrinsics.checkNotNullParameter(command, "command");
        this.sliderData.observe(owner, new ContentSliderObserver(command));
    }

    public final void observePagingState(LifecycleOwner owner, final Function1 command) {
        Intrinsics.checkNotNullParameter(owner, "owner");
        Intrinsics.checkNotNullParameter(command, "command");
        this.pageData.observe(owner, new ContentSliderObserver(command));
    }

    /**
     * Gives callers a way to get the view model built with contentId and position, which the
     * default no-argument creation could not supply.
     */
    public static final class Factory {
        private Factory() {
        }

        public Factory(DefaultConstructorMarker $constructor_marker) {
            this();
        }

        private static final ContentSliderViewModel create(long contentId, int position) {
            return new ContentSliderViewModel(contentId, position);
        }

        /**
         * Construction is wrapped in a lambda inside ProducerFactory, so an instance with these
         * arguments is built only when that lambda is invoked.
         */
        public final ContentSliderViewModel get(FragmentActivity activity, long contentId, int position) {
            Intrinsics.checkNotNullParameter(activity, "activity");
            ProducerFactory producerFactory = new ProducerFactory(() -> create(contentId, position));
            return (ContentSliderViewModel) ContextExtensionsKt.getViewModel(activity, Reflection.getOrCreateKotlinClass(ContentSliderViewModel.class), producerFactory);
        }
    }
}
