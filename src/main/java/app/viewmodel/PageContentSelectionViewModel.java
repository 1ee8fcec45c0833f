/*
 * Tracks which selectable items the user has picked and publishes the number picked as LiveData.
 * The ObservableSelectableItem list holds the selection, and its size listener, registered in the
 * constructor, forwards every size change to selectedCount, which observers reach through
 * observeSelectedCount. Items enter or leave the selection through toggleSelection or removeById.
 * toPageContents converts the current selection into PageContent objects, and the group and parent
 * ids given at creation are kept for callers.
 */
package app.viewmodel;

import kotlin.Function;
import kotlin.Unit;

import kotlin.collections.CollectionsKt;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import app.ui.extensions.ContextExtensionsKt;

import com.norletor.mahak.model.ObservableSelectableItem;
import com.norletor.mahak.model.PageContent;
import com.norletor.mahak.model.SelectableItem;

import extensions.ConditionKt;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.FunctionAdapter;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import java.util.ArrayList;
import java.util.Collection;

import kotlin.jvm.functions.Function1;

import logging.Logger;

/**
 * ViewModel برای مدیریت انتخاب آیتم‌ها
 */
public final class PageContentSelectionViewModel extends ViewModel {
    public static final Factory Companion = new Factory(null);
    private final long groupId;
    private final long parentId;
    private final ObservableSelectableItem selectedItems;
    private final MutableLiveData selectedCount;

    public PageContentSelectionViewModel(long groupId, long parentId) {
        this.groupId = groupId;
        this.parentId = parentId;
        ObservableSelectableItem selectableItemList = new ObservableSelectableItem<>();
        this.selectedItems = selectableItemList;
        // Starts at 0 so observers get a count before any item is picked.
        this.selectedCount = new MutableLiveData(0);

        // The listener receives the new size boxed; it is cast to Integer and unboxed for
        // onSelectedSizeChanged, and it returns Unit to satisfy the Kotlin function type.
        selectableItemList.setChangedSizeListener(size -> {
            onSelectedSizeChanged((Integer) size);
            return Unit.INSTANCE;
        });

    }

    private final void onSelectedSizeChanged(int size) {
        Logger.appLogging.log("on changed selected list size: " + size);
        // postValue lets the listener fire from any thread; if several sizes are posted before the
        // main thread runs, observers see only the last one.
        selectedCount.postValue(size);
    }


    private final Unit addSelected(SelectableItem item) {
        selectedItems.add(item);
        return Unit.INSTANCE;
    }

    private final Unit removeSelected(SelectableItem item) {
        this.selectedItems.remove(item);
        return Unit.INSTANCE;
    }

    /**
     * Removes only the first item whose id matches, by its position. Example: with ids 5, 9 and
     * 12, id 9 gives index 1, so the second entry is removed; an id that is not present leaves
     * index at -1 and nothing changes.
     */
    public final void removeById(long id) {

        int index = -1;
        int i = 0;
        for (SelectableItem item: (Iterable<SelectableItem>) selectedItems) {
           if(item.getId() == id) {index = i; break;}
            i++;
        }
        if(index <= -1) return;
        selectedItems.remove(index);
    }



    public static final int DEFAULT_SIZE = 8;

    public final long getParentId() {
        return this.parentId;
    }

    public final long getGroupId() {
        return this.groupId;
    }

    public final ArrayList<PageContent> toPageContents() {
        // Returns null, not an empty list, when nothing is selected, so callers must check for
        // null.
        if (selectedItems.isEmpty()) return null;

        Iterable<SelectableItem> items = (Iterable<SelectableItem>) selectedItems;
        // collectionSizeOrDefault sizes the buffer to the selection's size when it is a
        // Collection, and to 10 otherwise.
        Collection<PageContent> pageContents = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(items, 10));
        for (SelectableItem item : items) {
            // The sixth PageContent argument is always null here; the other fields are copied from
            // each item in selection order.
            pageContents.add(new PageContent(item.getId(), item.getTitle(), item.getDesc(), item.getItemType(),
                    item.getPic(), null));
        }
        return new ArrayList<>(pageContents);
    }

    public final void toggleSelection(SelectableItem content) {
        Intrinsics.checkNotNullParameter(content, "content");

        // The item's own isSelected value decides between adding and removing it; when that value
        // is still null, the selection is left unchanged.
        Boolean bool = (Boolean) content.isSelected().getValue();
        if (bool != null) {
            final SelectableItem selectableItem = content;

            ConditionKt.runIfFalse(
                    ConditionKt.runIfTrue(bool, () -> addSelected(selectableItem)),
                    () -> removeSelected(selectableItem)

            );

        }
    }

    public final void observeSelectedCount(LifecycleOwner owner, Function1 function) {
        Intrinsics.checkNotNullParameter(owner, "owner");
        Intrinsics.checkNotNullParameter(function, "command");
        
        selectedCount.observe(owner, new CommandObserver(function));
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


        private static final PageContentSelectionViewModel create(long groupId, long parentId) {
            return new PageContentSelectionViewModel(groupId, parentId);
        }

        public final PageContentSelectionViewModel get(FragmentActivity activity, long groupId, long parentId) {
            Intrinsics.checkNotNullParameter(activity, "activity");


            // The lambda captures both ids so getViewModel can build the instance with them
            // through create.
            ProducerFactory producer = new ProducerFactory(() -> PageContentSelectionViewModel.Factory.create(groupId, parentId));
            return (PageContentSelectionViewModel) ContextExtensionsKt.getViewModel(
                    activity,
                    Reflection.getOrCreateKotlinClass(PageContentSelectionViewModel.class),
                    (ProducerFactory) producer
            );
        }

        public /* synthetic */ Factory(DefaultConstructorMarker marker) {
            this();
        }


    }
}
