/*
 * Orders Google sign-in scopes by comparing the values returned by each scope's d() call, through
 * one shared comparator instance.
 */
package auth.google;

import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;

import java.util.Comparator;

public final class ScopeComparator implements Comparator<Scope> {

    /**
     * Shared comparator; the private constructor keeps this the only instance.
     */
    public static final ScopeComparator INSTANCE = new ScopeComparator();

    private ScopeComparator() {}

    @Override
    public final int compare(Scope first, Scope second) {
        Parcelable.Creator<GoogleSignInAccount> creator = GoogleSignInAccount.CREATOR;
        return first.d().compareTo(second.d());
    }
}
