/*
 * Derives a notification stream from the account LiveData. Each account value switches to that
 * user's new-version notice from ContentRepository, and every notice passing through updates
 * forceUpdate. An activity subscribes with observeNotifications, and isForceUpdate reports whether
 * the latest notice demands an update.
 */
package app.viewmodel;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import app.database.migrations.DataRepository;
import app.ui.extensions.ContextExtensionsKt;

import com.norletor.mahak.core.data.db.ContentRepository;
import com.norletor.mahak.core.data.model.Account;
import com.norletor.mahak.model.Notif;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class NotificationViewModel extends ViewModel {
    private final LiveData accountState;

    /**
     * Emits only while observed, so forceUpdate is refreshed only while someone observes this
     * stream.
     */
    private final LiveData notifState;

    public static final Factory FACTORY = new Factory(null);

    /**
     * Set to true in the constructor, so isForceUpdate reports true until the first notice has
     * passed through the map.
     */
    private boolean forceUpdate;

    public static final int CACHE_SIZE = 8;

    public NotificationViewModel() {
        this.accountState = DataRepository.INSTANCE.getAccountLiveData();
        this.notifState = createNotifState();
        // Setting this after createNotifState does not overwrite a mapped value, because the map
        // runs only once notifState is observed.
        this.forceUpdate = true;
    }

    private final LiveData createNotifState() {
        return Transformations.switchMap(this.accountState, given0 -> createNotifState$lambda$0(this, (Account) given0));
    }

    private static final LiveData createNotifState$lambda$0(NotificationViewModel notificationViewModel, Account account) {
        ContentRepository contentRepository = ContentRepository.instance;
        // A null account falls back to user id 0. A new account value replaces the previous notice
        // source.
        return Transformations.map(contentRepository.observeNewVersionNotif(account != null ? account.getUserId() : 0L),
                given0 -> createNotifState$lambda$0$lambda$0(notificationViewModel, (Notif) given0));
    }

    private static final Notif createNotifState$lambda$0$lambda$0(NotificationViewModel notificationViewModel, Notif notif) {
        // A null notice clears the flag; otherwise the notice's own force-update value is copied.
        // The notice itself passes through unchanged.
        notificationViewModel.forceUpdate = notif != null && notif.isForceUpdate();
        return notif;
    }

    public final boolean isForceUpdate() {
        return this.forceUpdate;
    }

    public final void observeNotifications(LifecycleOwner owner, final Function1 command) {
        Intrinsics.checkNotNullParameter(owner, "owner");
        Intrinsics.checkNotNullParameter(command, "command");
        this.notifState.observe(owner, new NotificationObserver(command));
    }

    public static final class Factory {
        private Factory() {
        }

        public Factory(DefaultConstructorMarker $constructor_marker) {
            this();
        }

        private static final NotificationViewModel create() {
            return new NotificationViewModel();
        }

        public final NotificationViewModel get(FragmentActivity activity) {
            Intrinsics.checkNotNullParameter(activity, "activity");
            ProducerFactory producerFactory = new ProducerFactory(() -> create());
            return (NotificationViewModel) ContextExtensionsKt.getViewModel(activity, Reflection.getOrCreateKotlinClass(NotificationViewModel.class), producerFactory);
        }
    }
}
