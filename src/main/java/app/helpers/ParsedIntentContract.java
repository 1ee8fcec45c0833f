/*
 * Activity-result contract that launches the caller's intent unchanged. It hands the boxed result
 * code and the result intent to a supplied parser, whose return value becomes the contract's
 * output.
 */
package app.helpers;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;

public final class ParsedIntentContract<O> extends ActivityResultContract<Intent, O> {
    private final Function2<Integer, Intent, O> parser;

    public ParsedIntentContract(Function2<Integer, Intent, O> parser) {
        Intrinsics.checkNotNullParameter(parser, "parser");
        this.parser = parser;
    }

    @Override
    public Intent createIntent(Context context, Intent intent) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(intent, "input");
        return intent;
    }

    @Override
    public O parseResult(int resultCode, Intent intent) {
        // The intent may be null when the launched activity returns no data, so the parser must
        // accept null.
        return this.parser.invoke(Integer.valueOf(resultCode), intent);
    }
}
