/*
 * Builds a searchable classroom list for the current user. The user LiveData from DataRepository
 * drives a switchMap to ContentRepository.observeMediaCount for that user's id, with repeated
 * equal lists dropped by distinctUntilChanged. Each list is then mapped through searchQuery by
 * filterByTitle. A new query reruns only that last step, while a new user or a new list rebuilds
 * the chain below it. Observers attach through the two observe methods using Kotlin function
 * callbacks, and Factory.get obtains instances through getViewModel with a producer that calls the
 * no-arg constructor.
 */
package app.home;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import app.database.migrations.DataRepository;
import app.ui.extensions.ContextExtensionsKt;
import app.viewmodel.ProducerFactory;

import com.norletor.mahak.core.data.db.ContentRepository;
import com.norletor.mahak.model.Classroom;
import com.norletor.mahak.model.UserAccount;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Reflection;

import logging.Logger;
import kotlin.text.StringsKt;

public final class ClassroomListViewModel extends ViewModel {
    /**
     * The only Factory instance; its private constructor leaves this field as the sole way to
     * reach get.
     */
    public static final Factory Companion = new Factory();

    private final LiveData userClassrooms;
    private final MutableLiveData<String> searchQuery;
    private final LiveData filteredClassrooms;

    public final void setSearchQuery(final String query) {
        searchQuery.setValue(query);
    }

    private final LiveData buildClassrooms() {
        return Transformations.switchMap(userClassrooms, (user) -> loadClassroomsFor(this, (UserAccount) user));
    }

    // Keeps only the classrooms whose title matches the query; an empty query keeps all.
    private static final List<Classroom> filterByTitle(List<Classroom> classrooms, String query) {
        // A null or empty query returns the given list itself, not a copy.
        if (query != null && query.length() != 0) {
            List<Classroom> result = new ArrayList<>();
            for (Classroom item : classrooms) {
                Logger.INSTANCE.log("item title:" + item.getTitle() + ", filter:" + query);
                String itemTitle = item.getTitle();
                // Matches a case-insensitive substring, and classrooms with a null title are
                // dropped. For example, the query "math" keeps "Applied Mathematics".
                if (itemTitle != null && StringsKt.contains(itemTitle, query, true)) {
                    result.add(item);
                }
            }
            return result;

        }
        return classrooms;
    }


    public final void observeFilteredClassrooms(LifecycleOwner  owner, Function1 command) {
        filteredClassrooms.observe(owner, new FunctionObserver(command));
    }

    public final void observeUserClassrooms(LifecycleOwner  owner, Function1 command) {
        userClassrooms.observe(owner, new FunctionObserver(command));
    }


    public ClassroomListViewModel() {
        super();
        this.userClassrooms = DataRepository.INSTANCE.getUserDataLiveData();
        this.searchQuery = new MutableLiveData<>((String) null);
        // Assigned last because switchMap needs userClassrooms already set, and the inner map
        // later reads searchQuery.
        this.filteredClassrooms = this.buildClassrooms();
    }

    public static final class Factory {
        private Factory() {
        }

        public final ClassroomListViewModel get(@NonNull FragmentActivity activity) {
            ProducerFactory viewModelProducer = new ProducerFactory(() -> create());
            return (ClassroomListViewModel) ContextExtensionsKt.getViewModel(activity, Reflection.getOrCreateKotlinClass(ClassroomListViewModel.class), viewModelProducer);
        }

        private static ClassroomListViewModel create() {
            return new ClassroomListViewModel();
        }
    }

    private static final LiveData loadClassroomsFor(final ClassroomListViewModel classroomListViewModel, UserAccount userAccount) {

        // With no user, id 0L is observed instead of dereferencing null.
        final LiveData distinct = Transformations.distinctUntilChanged(ContentRepository.INSTANCE.observeMediaCount(userAccount != null ? userAccount.getUserId() : 0L));

        return Transformations.switchMap(distinct, (classroomInfoList) -> buildFilteredClassrooms(classroomListViewModel, (List) classroomInfoList));
    }

    private static final LiveData buildFilteredClassrooms(final ClassroomListViewModel classroomListViewModel, List<Classroom> classrooms) {
        // Each new classroom list gets a fresh map over searchQuery. The query's current value,
        // including the initial null that keeps everything, is applied at once, and later
        // setSearchQuery calls refilter the same list.
        return Transformations.map(classroomListViewModel.searchQuery, (query) -> filterByTitle(classrooms, query));
    }
}
