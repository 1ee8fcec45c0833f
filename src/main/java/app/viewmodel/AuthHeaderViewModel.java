/*
 * Turns the repository's account LiveData into a map of HTTP header values that observers receive
 * each time the account changes. Every emission builds a fresh map holding the account token under
 * Authorization, when there is one, plus a fixed app-token entry. Instances are obtained through
 * Companion.get, which hands a token-capturing creation lambda to
 * ContextExtensionsKt.getViewModel. Callers subscribe through observeHeaders.
 */
package app.viewmodel;

import kotlin.Function;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import app.database.migrations.DataRepository;
import app.ui.extensions.ContextExtensionsKt;

import androidx.activity.ComponentActivity;

import com.norletor.mahak.core.data.model.Account;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.FunctionAdapter;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import java.util.HashMap;
import java.util.Map;

import kotlin.jvm.functions.Function1;

/**
 * ViewModel برای مدیریت AuthHeader
 */
public final class AuthHeaderViewModel extends ViewModel {
    public static final Factory Companion = new Factory(null);
    private final String token;
    private final LiveData accountFlow;
    private final LiveData headersFlow;

    /**
     * The token passed here is only kept for getToken; the Authorization header is taken from the
     * account instead.
     */
    public AuthHeaderViewModel(String token) {
        this.token = token;
        DataRepository repo = DataRepository.INSTANCE;
            this.accountFlow = repo.getAccountLiveData();

        this.headersFlow = createHeaders();
    }

    private final LiveData createHeaders() {
        // Transformations.map recomputes the headers for every account value, including null, and
        // buildHeaders never returns null, so observers always get a map.
        return Transformations.map(
                accountFlow, (account) -> buildHeaders((Account) account)
        );
    }

    /**
     * Example: an account with token abc gives {Authorization=abc, app-token=…}, while a null
     * account or a null token gives only the app-token entry. The token is stored as is, with no
     * scheme prefix.
     */
    private static final Map buildHeaders(Account account) {
        HashMap headers = new HashMap();
        if (account != null) {
            String token = account.getToken();
            if (token != null) {
                String prev = (String) headers.put("Authorization", token);
            }
        }
        headers.put("app-token", "APP_TOKEN_PLACEHOLDER");


        return headers;
    }

    public final String getToken() {
        return this.token;
    }

    public final void observeHeaders(LifecycleOwner owner, Function1 function) {
        Intrinsics.checkNotNullParameter(owner, "owner");
        Intrinsics.checkNotNullParameter(function, "command");
        
        // Each call adds a new observer tied to the owner's lifecycle, so LiveData removes it when
        // that owner is destroyed.
        headersFlow.observe(owner, new CommandObserver(function));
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

        /**
         * Equality and hashCode both follow the wrapped function, so two wrappers around the same
         * callback compare equal and hash alike.
         */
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


        private static final AuthHeaderViewModel create(String token) {

            return new AuthHeaderViewModel(token);
        }

        public final AuthHeaderViewModel get(ComponentActivity activity, String token) {
            Intrinsics.checkNotNullParameter(activity, "activity");



            // The lambda captures token and calls create, keeping construction inside the factory;
            // the Kotlin class is passed so getViewModel knows which view model type to return.
            ProducerFactory producer = new ProducerFactory(() -> AuthHeaderViewModel.Factory.create(token));
            return (AuthHeaderViewModel) ContextExtensionsKt.getViewModel(
                    activity,
                    Reflection.getOrCreateKotlinClass(AuthHeaderViewModel.class),
                    (ProducerFactory) producer
            );
        }

        public /* synthetic */ Factory(DefaultConstructorMarker marker) {
            this();
        }


    }
    public static final int DEFAULT_SIZE = 8;
}
