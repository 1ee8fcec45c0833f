package app.viewmodel;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;

import com.norletor.mahak.core.data.model.Account;
import com.norletor.mahak.model.Comment;

import kotlin.jvm.functions.Function1;

/**
 * ViewModel for content that may require a logged-in user identity.
 *
 * Provides helper methods for retrieving the current account and building
 * voting actions tied to the account subsystem.
 */
public abstract class AccountAwareViewModel extends NetworkAwareViewModel {

    /**
     * Constructor.
     *
     * @param application Application context
     */
    public AccountAwareViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Returns the currently logged-in account or null if none.
     */
    @Nullable
    public final Account getCurrentAccount() {
        // Reads the latest value only and does not subscribe. It is null until the account source
        // has emitted.
        return getAccountSource().getValue();
    }

    /**
     * Checks whether the active session is a guest or signed-out user.
     *
     * Returns true if the account is null or a guest account.
     */
    public final boolean isGuestOrSignedOut() {
        Account account = getAccountSource().getValue();
        // A null account is treated the same as a guest, so both count as not signed in.
        return account == null || account.isGuest();
    }

    /**
     * Submits a like notation for the comment together with its current liked state.
     */
    public final void likeComment(@NonNull Context context,
                                  @NonNull Comment comment,
                                  @NonNull Function1 callback) {
        // The liked state is read from the comment when this is called, so the comment object must
        // hold the current state.
        submitNotation(context, 1, comment.getId(), comment.getILiked(), callback);
    }

    /**
     * Subclasses supply the account stream that both getters above read.
     */
    protected abstract LiveData<Account> getAccountSource();

    public abstract void refresh();
}
