package app.analytics2;

import android.content.Context;
import android.content.Intent;

import eg.n_2;

import kotlin.jvm.internal.Intrinsics;

import g.a_2;

public final class ParsedIntentContract extends a_2 {
    private final n_2 parser;

    public ParsedIntentContract(n_2 function2) {
        Intrinsics.checkNotNullParameter(function2, "parser");
        this.parser = function2;
    }

    @Override
    public Intent a(Context context, Object o) {
        return createIntent(context, (Intent) o);
    }

    /**
     * Returns the input intent unchanged.
     */
    public Intent createIntent(Context context, Intent intent) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(intent, "input");
        return intent;
    }

    /**
     * The result code is boxed and passed, together with the possibly null intent, to the parser.
     * The parser's return value is the result.
     */
    @Override
    public Object c(int resultCode, Intent intent) {
        return this.parser.invoke(Integer.valueOf(resultCode), intent);
    }
}
