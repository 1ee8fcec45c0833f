package app.analytics2;

import android.content.Context;
import android.content.Intent;

import kotlin.jvm.internal.Intrinsics;

import g.a_2;

public abstract class BaseIntentContract extends a_2 {
    public abstract Intent buildIntent(Context context);

    /**
     * The input is ignored, so the intent depends only on the context.
     */
    @Override
    public Intent a(Context context, Object o) {
        Intrinsics.checkNotNullParameter(context, "context");
        return buildIntent(context);
    }
}
