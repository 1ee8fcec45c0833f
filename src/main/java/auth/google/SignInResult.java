/*
 * Pairs a sign-in account with the status of the attempt, exposing the status through the Result
 * interface so the pair can travel as an API result.
 */
package auth.google;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public class SignInResult implements Result {

    private final Status status;

    private final GoogleSignInAccount account;

    /**
     * Neither argument is checked, so either getter may return null.
     */
    public SignInResult(GoogleSignInAccount account, Status status) {
        this.account = account;
        this.status = status;
    }

    @Override
    public Status getStatus() {
        return status;
    }

    public GoogleSignInAccount getAccount() {
        return account;
    }
}
