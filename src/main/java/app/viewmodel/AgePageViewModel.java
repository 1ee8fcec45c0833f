/*
 * Exposes a page's guide list as LiveData that follows the current user. Each user-data emission
 * is switch-mapped either to a repository query for this page and the app language, or to an empty
 * list when no age group is known. Repeated equal results are dropped. The page id must be set
 * before the pipeline is built, and UI code subscribes through observePages, which wraps a Kotlin
 * callback in CommandObserver.
 */
package app.viewmodel;

import kotlin.Function;

import kotlin.collections.CollectionsKt;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModelKt;

import com.norletor.mahak.App;
import com.norletor.mahak.core.data.db.ContentRepository;
import com.norletor.mahak.core.data.model.UserData;

import app.data.AppPrefs;

import kotlin.jvm.internal.FunctionAdapter;
import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.functions.Function1;

import util.StringUtils;

public abstract class AgePageViewModel extends PageViewModel {
    private final LiveData agePages;


    public AgePageViewModel(App app, int pageType, long pageId) {
        super(app, pageType);
        Intrinsics.checkNotNullParameter(app, "app");

        // Set before createAgePages so that every query built by loadAgePages reads this id.
        setPageId(pageId);
        agePages = createAgePages();
    }

    private final LiveData createAgePages() {
        LiveData flow = getUserDataLive();
        
        // switchMap drops the previous query's LiveData whenever user data changes, so only the
        // latest user's guides reach observers; distinctUntilChanged then skips a list equal to
        // the one last emitted.
        return Transformations.distinctUntilChanged(Transformations.switchMap(
                flow, (userData) -> loadAgePages(this, (UserData) userData)
        ));
    }

    private static final LiveData loadAgePages(AgePageViewModel pg, UserData as) {
        String ageGroup = as != null ? as.getAgeGroup() : null;
        // Null user data, a null age group, or an age group that StringUtils.takeUnlessEmpty turns
        // into null all yield an empty list; the age group only gates the query and is not passed
        // to it.
        if (ageGroup == null || StringUtils.takeUnlessEmpty(ageGroup) == null){
            LiveData livedata = new MutableLiveData(CollectionsKt.emptyList());
            return livedata;
        }


        ContentRepository repo  = ContentRepository.INSTANCE;
        String entityType = "page";
        long entityId = pg.getPageId();
        String langCode = AppPrefs.INSTANCE.getLang();


        // The view model's coroutine scope is handed to the repository, and that scope is
        // cancelled when the view model is cleared; a null result falls back to an empty list.
        LiveData guides = repo.observeGuidesByPageType(
                entityType,
                entityId,
                langCode,
                ViewModelKt.getViewModelScope(pg)
        );
        if (guides != null) {
            return guides;
        }
        return new MutableLiveData(CollectionsKt.emptyList());
    }

    public final void observePages(LifecycleOwner owner, Function1 function) {
        Intrinsics.checkNotNullParameter(owner, "owner");
        Intrinsics.checkNotNullParameter(function, "command");
        
        agePages.observe(owner, new AgePageViewModel.CommandObserver(function));
    }

    /**
     * Internal Command Observer
     */
    final class CommandObserver
            implements Observer<Object>, FunctionAdapter {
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
}
