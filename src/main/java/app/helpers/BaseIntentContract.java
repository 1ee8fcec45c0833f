/*
 * Base for activity-result contracts whose launch intent depends only on the context: createIntent
 * ignores its input and delegates to buildIntent, and subclasses supply parseResult.
 */
package app.helpers;

import android.content.Context;
import android.content.Intent;

import kotlin.jvm.internal.Intrinsics;

import androidx.activity.result.contract.ActivityResultContract;

public abstract class BaseIntentContract<I, O> extends ActivityResultContract<I, O> {
    public abstract Intent buildIntent(Context context);

    @Override
    public Intent createIntent(Context context, I o) {
        Intrinsics.checkNotNullParameter(context, "context");
        return buildIntent(context);
    }
}
